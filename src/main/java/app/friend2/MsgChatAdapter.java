/*
 * Renders a chat conversation, choosing one of twelve layouts for each message from its type and
 * whether it was sent or received. Each bind first sets the timestamp row, then fills the
 * type-specific content, registers click and long-click targets, and ends with the own or peer
 * avatar. Sent bubbles also get a send-state indicator. Media bubbles show upload or download
 * progress taken from the message's status fields. Videos without a local file may be handed to
 * VideoDownloadManager while binding. The showProgress and autoDownload flags are shared state
 * read on every bind. autoDownload is recomputed only in the constructor and in setShowProgress.
 */
package app.friend2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.common.base.SectionQuickAdapter;
import com.solrano.common.util.DeviceUtils;
import com.solrano.common.util.DisplayUtil;
import com.solrano.common.view.RoundedCornersTransformation;
import com.solrano.lxmessage.bean.msg.MsgChatBean;

import com.chad.library.adapter.base.BaseViewHolder;
import app.chat.ChatMsgUtils;
import app.chat.FaceTextRenderer;
import app.chat.VideoDownloadManager;
import app.dimen.DimenConfig;
import app.login2.LoginManager;
import app.message.R;

import java.io.File;
import java.util.List;

public class MsgChatAdapter extends SectionQuickAdapter<MsgChatBean> {

    /**
     * Used only for the network checks in the constructor and init; view binding uses the base
     * class's mContext.
     */
    private Context context;

    private String logTag = getClass().getName() + "-";

    /**
     * While true, a pending send shows a spinner and init may recompute autoDownload. It starts as
     * whether any network is available.
     */
    private boolean showProgress = false;
    /**
     * While true, binding a video that has no local file queues it with VideoDownloadManager.
     */
    private boolean autoDownload  = false;

    /**
     * Avatar address used for received messages whose objuserface is empty.
     */
    private String defaultFace;

    public MsgChatAdapter(Context context){
        super(null);
        this.context = context;

        // This has to be set before init runs, because init returns early while it is false.
        showProgress = DeviceUtils.isNetworkAvailable(context);
        init();

        // Sent types use the raw msgtype and received types add 10, matching getDefItemViewType.
        // For example, a received image with msgtype 3 binds to the layout registered for 13.
        registerItemLayout(1, R.layout.send_text_msg_item_layout);
        registerItemLayout(11, R.layout.reciver_text_msg_item_layout);
        registerItemLayout(6, R.layout.send_hongbao_msg_item_layout);
        registerItemLayout(16, R.layout.reciver_hongbao_msg_item_layout);
        registerItemLayout(3, R.layout.send_img_msg_item_layout);
        registerItemLayout(13, R.layout.reciver_img_msg_item_layout);
        registerItemLayout(2, R.layout.send_audio_msg_item_layout);
        registerItemLayout(12, R.layout.reciver_audio_msg_item_layout);
        registerItemLayout(4, R.layout.send_vedio_msg_item_layout);
        registerItemLayout(14, R.layout.reciver_vedio_msg_item_layout);
        registerItemLayout(5, R.layout.send_map_msg_item_layout);
        registerItemLayout(15, R.layout.reciver_map_msg_item_layout);
    }

    @Override
    protected int getDefItemViewType(int position) {
        //区分成0-10为发送消息, 10+为接收
        MsgChatBean msg = super.getItem(position);
        if (msg== null)return 0;

        // Example: msgtype 2 gives 2 when sent and 12 when received. A null item gives 0, which
        // has no registered layout here.
        return msg.isSendMsg() ? msg.msgtype : msg.msgtype + 10;
    }

    public void addMessages(int position, List<MsgChatBean> msgs){
        // Inserts into the backing list and notifies only that range, so existing rows keep their
        // holders. position must lie between 0 and the current size, or List.addAll throws.
        getData().addAll(position, msgs);
        notifyItemRangeInserted(position, msgs.size());
    }

    /**
     * 是否显示上传和下载的进度
     * @param showProgress true-显示进度, false-显示图片
     */
    public void setShowProgress(boolean showProgress){
        this.showProgress = showProgress;
        // Recomputes autoDownload under the new flag. When the flag is false, autoDownload keeps
        // the value it had before.
        init();
    }

    public void init(){
        // With no context or with progress turned off, autoDownload is left as it was.
        if (context == null || !showProgress)return;

        // Automatic video download turns on only while the device is on Wi-Fi.
        autoDownload = DeviceUtils.isWifi(context);
    }

    /**
     * 设置默认头像
     */
    public void setDefaultFace(String face){
        this.defaultFace = face;
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgChatBean item) {
        // The time row is bound before the switch for every type, so each registered layout needs
        // a send_time_text view.
        bindTime(holder, item);

        int viewType = holder.getItemViewType();
        // A view type with no case here gets only its time row bound.
        switch (viewType){
            case 1: //发送文字
                holder.addOnClickListener(R.id.send_msg);
                TextView textView = (TextView) holder.getView(R.id.send_msg);
                // Sent text goes through replaceFaceTags before rendering, while received text
                // below is rendered as stored.
                FaceTextRenderer.create(mContext)
                        .setHtmlText(textView,
                                ChatMsgUtils.replaceFaceTags(item.content),
                                true);
                bindSendUserIcon(holder, item);
                break;
            case 11://收到文字
                holder.addOnClickListener(R.id.receive_msg);
                TextView textView11 = (TextView) holder.getView(R.id.receive_msg);
                FaceTextRenderer.create(mContext)
                        .setHtmlText(textView11,
                                item.content,
                                true);
                bindReceiveUserIcon(holder, item);
                break;
            case 2: //发送录音
                // duration is divided by 1000 with integer division, which truncates. For example,
                // 4500 becomes 4 and the label reads 4".
                int duration = item.duration/1000;
                holder.setText(R.id.send_audio_msg, duration + "\"");
                LinearLayout audioLayout = (LinearLayout) holder.getView(R.id.send_audio_layout);
                setAudioWidth(audioLayout, duration);
                holder.addOnClickListener(R.id.send_audio_layout);
                holder.addOnLongClickListener(R.id.send_audio_layout);
                bindSendUserIcon(holder, item);
                break;
            case 12://收到录音
                int recduration = item.duration/1000;
                holder.setText(R.id.receive_audio_msg, recduration + "\"");
                LinearLayout recAudioLayout = (LinearLayout) holder.getView(R.id.receive_audio_layout);
                setAudioWidth(recAudioLayout, recduration);
                holder.addOnClickListener(R.id.receive_audio_layout);
                holder.addOnLongClickListener(R.id.receive_audio_layout);

                //设置读取状态
                setReadStatus((ImageView) holder.getView(R.id.audio_read_status), item.readstatus);

                bindReceiveUserIcon(holder, item);
                break;
            case 3: //发送图片
                //本地路径
                String imgPath = item.localpath;
                // imgFile stays null for an empty path. The short-circuit in the next condition
                // stops it from being dereferenced.
                File imgFile = TextUtils.isEmpty(imgPath) ? null : new File(imgPath);
                // The local file is used only if it exists and is not empty. Otherwise the preview
                // address from preferPrevImg is used.
                if (TextUtils.isEmpty(imgPath) ||!imgFile.exists() || imgFile.length()<=0){
                    imgPath = item.preferPrevImg();
                }

                ImageView img1 = (ImageView) holder.getView(R.id.send_img_msg);
                if (!TextUtils.isEmpty(imgPath)) {
                    Glide.with(mContext)
                            .load(imgPath)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new RoundedCornersTransformation(mContext, DimenConfig.gapLarge))
                            .placeholder(R.drawable.msg_defalt_img_icon)
                            .error(R.drawable.msg_defalt_fail_icon)
                            .dontAnimate()
                            .into(img1);
                    // Click and long-click targets are registered only when there is an image to
                    // open; the fail-icon branch registers none.
                    holder.addOnClickListener(R.id.send_img_msg);
                    holder.addOnLongClickListener(R.id.send_img_msg);
                }else{
                    img1.setImageResource(R.drawable.msg_defalt_fail_icon);
                }

                updateUploadState(holder, item);
                bindSendUserIcon(holder, item);
                break;
            case 13://收到图片
                ImageView img2 = (ImageView) holder.getView(R.id.receive_img_msg);

                // Received images always load from preferPrevImg, and unlike sent images, without
                // asBitmap.
                Glide.with(mContext)
                        .load(item.preferPrevImg())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new RoundedCornersTransformation(mContext, DimenConfig.gapLarge))
                        .placeholder(R.drawable.msg_defalt_img_icon)
                        .error(R.drawable.msg_defalt_fail_icon)
                        .dontAnimate()
                        .into(img2);
                holder.addOnClickListener(R.id.receive_img_msg);
                holder.addOnLongClickListener(R.id.receive_img_msg);

                bindReceiveUserIcon(holder, item);
                break;
            case 4://自己发送的视频
                holder.addOnClickListener(R.id.send_vedio_msg);
                holder.addOnLongClickListener(R.id.send_vedio_msg);
                // updateSendStatus picks between upload and download status, because a sent video
                // whose local file is gone is shown as a download.
                updateSendStatus(holder, item);
                ImageView vedioThumb = (ImageView) holder.getView(R.id.send_vedio_msg);
                loadVideoThumb(vedioThumb, item);
                bindSendUserIcon(holder, item);
                break;
            case 14://对方发来的视频
                holder.addOnClickListener(R.id.receive_vedio_msg);
                holder.addOnLongClickListener(R.id.receive_vedio_msg);
                // Queues the download first, and only when autoDownload is on and no local file
                // exists. It then shows the current download status.
                autoDownload(item);
                updateDownloadState((TextView) holder.getView(R.id.receive_status_view), item);
                loadVideoThumb((ImageView) holder.getView(R.id.receive_vedio_msg), item);
                bindReceiveUserIcon(holder, item);
                break;
            case 5://发送地图
                String mapPath = item.localpath;
                // Unlike sent images, the local map path is used whenever it is non-empty, with no
                // file check; Glide's error drawable covers a missing file.
                if (TextUtils.isEmpty(mapPath)){
                    mapPath = item.preferPrevImg();
                }
                ImageView sendMapImg = (ImageView) holder.getView(R.id.send_map_msg);
                if (TextUtils.isEmpty(mapPath)){
                    sendMapImg.setImageResource(R.drawable.msg_defalt_fail_icon);
                }else{
                    Glide.with(mContext)
                            .load(mapPath)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new RoundedCornersTransformation(mContext, DimenConfig.gapLarge))
                            .placeholder(R.drawable.msg_defalt_img_icon)
                            .error(R.drawable.msg_defalt_fail_icon)
                            .dontAnimate()
                            .into(sendMapImg);
                }
                holder.addOnClickListener(R.id.send_map_msg);
                holder.addOnLongClickListener(R.id.send_map_msg);
                updateUploadState(holder, item);
                bindSendUserIcon(holder, item);
                break;
            case 15: //收到地图
                ImageView receiveMap = (ImageView) holder.getView(R.id.receive_map_msg);
                String receiveMapPath = item.preferPrevImg();
                if (TextUtils.isEmpty(receiveMapPath)){
                    receiveMap.setImageResource(R.drawable.msg_defalt_fail_icon);
                }else{
                    Glide.with(mContext)
                            .load(receiveMapPath)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new RoundedCornersTransformation(mContext, DimenConfig.gapLarge))
                            .placeholder(R.drawable.msg_defalt_img_icon)
                            .error(R.drawable.msg_defalt_fail_icon)
                            .dontAnimate()
                            .into(receiveMap);
                }
                holder.addOnClickListener(R.id.receive_map_msg);
                holder.addOnLongClickListener(R.id.receive_map_msg);

                bindReceiveUserIcon(holder, item);
                break;
            case 6:
                // This bubble shows only the message content as its label, plus click and
                // long-click targets.
                holder.addOnClickListener(R.id.hongbao_view_send);
                holder.addOnLongClickListener(R.id.hongbao_view_send);
                TextView velopeNmaeView = (TextView) holder.getView(R.id.hongbao_view_send_text);
                velopeNmaeView.setText(item.content);
                bindSendUserIcon(holder, item);
                break;
            case 16:
                holder.addOnClickListener(R.id.hongbao_view_receive);
                holder.addOnLongClickListener(R.id.hongbao_view_receive);
                TextView velopeNmaeView2 = (TextView) holder.getView(R.id.hongbao_view_receive_text);
                velopeNmaeView2.setText(item.content);
                bindReceiveUserIcon(holder, item);
                break;
        }
    }

    private void setAudioWidth(View audioLayout, int duration){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) audioLayout.getLayoutParams();
        // The width is 50dp plus 10dp per second, capped at screen width minus 110dp. For example,
        // 4 s gives 90dp, and 40 s would give 450dp unless the screen is narrower than 560dp. The
        // cast requires the layout's parent to be a RelativeLayout.
        lp.width = DisplayUtil.dpToPx(50.0F) + DisplayUtil.dpToPx(duration*10);
        if (lp.width >= DisplayUtil.getScreenWidth(mContext)-DisplayUtil.dpToPx(110.0F)){
            lp.width=DisplayUtil.getScreenWidth(mContext)-DisplayUtil.dpToPx(110.0F);
        }
        audioLayout.setLayoutParams(lp);
    }

    private void updateSendStatus(BaseViewHolder holder, MsgChatBean item){
        boolean islocalpath = !TextUtils.isEmpty(item.localpath);
        boolean isioturl = !TextUtils.isEmpty(item.actpath);
        TextView statusView = (TextView) holder.getView(R.id.send_status_view);
        // With neither a local path nor a remote path there is no file state to show.
        if (!islocalpath && !isioturl){
             statusView.setVisibility(View.GONE);
        }else{
            // exist is false whenever no local path is recorded.
            boolean exist = islocalpath ? new File(item.localpath).exists() : false;
            if (item.sendstate == 1){//发送成功
                //发送成功下载到本地了, 隐藏
                if (islocalpath && exist){
                    statusView.setVisibility(View.GONE);
                    return;
                }
                if (isioturl) {
                    //文件在本地, 但是未下载成功, 上传状态取消则证明是下载
                    if (islocalpath && !exist && item.updownstatus!=5) {
                        updateDownloadState((TextView) holder.getView(R.id.send_status_view), item);
                        autoDownload(item);
                        return;
                    }
                    //本地无文件, 提交下载
                    if (!islocalpath) {
                        updateDownloadState((TextView) holder.getView(R.id.send_status_view), item);
                        autoDownload(item);
                        return;
                    }
                }
                // Reached only with sendstate 1, so updateUploadState just hides the status view.
                updateUploadState(holder, item);
            }else{//未发送成功
                updateUploadState(holder, item);
            }
        }
    }

    private void autoDownload(MsgChatBean item){
        // Example: localpath "/v.mp4" with no such file and autoDownload on gives a download
        // request. If the file exists, or the flag is off, nothing happens.
        if (autoDownload && (TextUtils.isEmpty(item.localpath) || !new File(item.localpath).exists())) {
            VideoDownloadManager.getInstance().downloadVideo(item);
        }
    }

    private void bindTime(BaseViewHolder holder, MsgChatBean item){
        TextView textView = (TextView) holder.getView(R.id.send_time_text);

        // Hidden when there is no positive receive time or the message is marked not to show its
        // time.
        if (item.receivetime <= 0 || !item.isShowMsgTime){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(ChatMsgUtils.formatMsgTime(item.receivetime));
        }
    }

    private void setReadStatus(ImageView readVew, int status){
        if (status==1){
            readVew.setVisibility(View.VISIBLE);
        }else{
            readVew.setVisibility(View.GONE);
        }
    }

    private void bindSendUserIcon(BaseViewHolder holder, MsgChatBean item){
        holder.addOnClickListener(R.id.send_status_layout);
        holder.addOnClickListener(R.id.send_usericon);
        // Sent bubbles always use the signed-in user's head image from LoginManager, not an
        // address on the message.
        loadUserIcon((ImageView) holder.getView(R.id.send_usericon), LoginManager.getInstance().getHeadImg());

        // Every sent bubble also refreshes its send-state indicator here.
        updateSendState(holder, item);
    }

    private void bindReceiveUserIcon(BaseViewHolder holder, MsgChatBean item){
        holder.addOnClickListener(R.id.receive_usericon);
        // Falls back to defaultFace when the message carries no face address.
        String url = item!=null && !TextUtils.isEmpty(item.objuserface) ? item.objuserface : defaultFace;
        loadUserIcon((ImageView) holder.getView(R.id.receive_usericon), url);
    }

    /**
     * Rewrites face images and links into bracket markup by plain string replacement. Order
     * matters: the last step turns any remaining quote-plus-bracket into "&)". For example, <a
     * href="u">t</a> becomes (url=u&)t(/url). An empty or null input gives "".
     */
    public String formatMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }

        msg = msg.replace("<img src=\"rlyface/", "(img/)rlyface/");
        msg = msg.replace(".gif\" alt=\".\" />", ".gif(/img)");
        msg = msg.replace("<a href=\"", "(url=");
        msg = msg.replace("</a>", "(/url)");
        msg = msg.replace("\">", "&)");

        return msg;
    }

    /**
     * Does the same face-image rewrite as formatMessage, but for tags closed as .gif">, and leaves
     * links alone.
     */
    public String formatEmoji(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }

        msg = msg.replace("<img src=\"rlyface/", "(img/)rlyface/");
        msg = msg.replace(".gif\">", ".gif(/img)");

        return msg;
    }

    private void loadUserIcon(ImageView imageView, String url){
        // An empty address returns without touching the view, so it keeps whatever image it showed
        // before.
        if (TextUtils.isEmpty(url))return;

        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCornersTransformation(mContext, DimenConfig.gapSmall))
                .placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Handles sendstate -1 (failed), 0 (pending) and 1 (sent). Any other value leaves the layout
     * visible, the text hidden, and the spinner and result image as they were.
     */
    private void updateSendState(BaseViewHolder holder, MsgChatBean item){
        if (item==null)return;

        int sendState = item.sendstate;
        View sendStatusLayout = holder.getView(R.id.send_status_layout);
        ProgressBar sendProgress = (ProgressBar) holder.getView(R.id.send_status_prog);
        ImageView sendResult = (ImageView) holder.getView(R.id.send_status_img);
        TextView resultTxt = (TextView) holder.getView(R.id.send_status_text);
        // The layout is made visible and the text hidden before the switch, because a recycled
        // view may carry the previous message's state.
        sendStatusLayout.setVisibility(View.VISIBLE);
        resultTxt.setVisibility(View.GONE);

        switch (sendState){
            case -1:
                sendProgress.setVisibility(View.GONE);
                sendResult.setVisibility(View.VISIBLE);
                resultTxt.setVisibility(View.VISIBLE);
                String errMsg = item.errormsg;
                // Shows the message's own error text when present; otherwise the fixed failure
                // text.
                resultTxt.setText(TextUtils.isEmpty(errMsg) ? "发送失败!" : errMsg);
                break;
            case 0:
                // A pending send shows the result image instead of a spinner while showProgress is
                // off.
                if (showProgress) {
                    sendProgress.setVisibility(View.VISIBLE);
                    sendResult.setVisibility(View.GONE);
                }else{
                    sendProgress.setVisibility(View.GONE);
                    sendResult.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                sendStatusLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void updateUploadState(BaseViewHolder holder, MsgChatBean item){
        TextView statusView = (TextView) holder.getView(R.id.send_status_view);

        // Once the message is sent, the upload status stays hidden whatever updownstatus holds.
        if (item.sendstate == 1){//发送消息成功后, 不再显示上传状态
            statusView.setVisibility(View.GONE);
            return;
        }
        statusView.setVisibility(View.VISIBLE);
        switch (item.updownstatus){
            case 4://正在上传
                // A percentage is written only when filesize is non-zero; otherwise the view keeps
                // its earlier text.
                if (item.filesize != 0)
                    statusView.setText(item.getUploadPersent() + "%");
                break;
            case 5://上传成功
                statusView.setVisibility(View.GONE);
                break;
            // Statuses 6 and 7 both display 0%. Unlisted statuses leave the view visible with its
            // old text.
            case 6:
                statusView.setText("0%");
                break;
            case 7:
                statusView.setText("0%");
                break;
        }

    }

    private void updateDownloadState(TextView statusView, MsgChatBean item){
        // Status 11 hides the view; every other status makes it visible.
        if (item.updownstatus == 11){
            statusView.setVisibility(View.GONE);
            return;
        }

        statusView.setVisibility(View.VISIBLE);
        switch (item.updownstatus){
            case 8: //准备下载
                statusView.setText("准备下载");
                break;
            case 9://下载中
                int value = 0;
                if (item.filesize>0){
                    // Multiplying before dividing keeps whole percents. For example, 2,500 of
                    // 10,000 gives 250000 / 10000 = 25. A filesize of 0 or less shows 0%.
                    value = (int) (item.updowndloaded*100/item.filesize);
                }
                statusView.setText(value + "%");
                break;
            case 10://下载失败
                statusView.setText("下载失败");
                break;
        }
    }

    private void loadVideoThumb(ImageView view, MsgChatBean item){
        if (!TextUtils.isEmpty(item.localpath)){
            // The thumbnail path comes from the video path, so /x/v.mp4 becomes /x/v-1.png.
            // replace changes every ".mp4" in the path.
            String videoThumb =  item.localpath.replace(".mp4", "-1.png");
            if (!TextUtils.isEmpty(videoThumb) && new File(videoThumb).exists()){
                Glide.with(mContext)
                        .load(videoThumb)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new RoundedCornersTransformation(mContext, DimenConfig.gapLarge))
                        .placeholder(R.drawable.msg_defalt_vedio_icon)
                        .error(R.drawable.msg_defalt_fail_icon)
                        .dontAnimate()
                        .into(view);
                return;
            }
        }

        // With no local thumbnail, a message with a remote path gets the generic video icon, and
        // one without gets the failure icon.
        if (!TextUtils.isEmpty(item.actpath)){
            view.setImageResource(R.drawable.msg_defalt_vedio_icon);
        }else{
            view.setImageResource(R.drawable.msg_defalt_fail_icon);
        }


    }
}
