/*
 * Loads share data on an AsyncTask and reports it to a ShareCallback. doInBackground calls
 * loadShareInfo, which fills shareInfo from ShareAdo.readyToshare for type 2 and returns null in
 * every case. onPostExecute passes that result to deliverResult, which calls onShareUrl with the
 * string result for type 0 and onShareInfo with shareInfo for any other type. shareInfo is written
 * on the background thread and read afterwards on the main thread.
 */
package app.share;

import android.os.AsyncTask;

import com.solrano.common.share.bean.BaseJsonBean;
import com.solrano.common.share.bean.ShareAdo;

/**
 * -分享逻辑-
 */
public class ShareTask extends AsyncTask<String, Void, String> {

    private String result;
    private BaseJsonBean shareInfo;
    private ShareCallback listener;
    private int type; // 0.share url, otherwise share info
    private ShareAdo shareAdo;

    @Override
    protected String doInBackground(String... strings) {
        return loadShareInfo(strings);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    /**
     * @param type show share info | share url
     * @param shareAdo ShareAdo
     */
    public ShareTask(int type, ShareAdo shareAdo) {
        this.type = type;
        this.shareAdo = shareAdo;
    }

    public ShareTask setListener(ShareCallback listener) {
        this.listener = listener;
        return this;
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);

        if ( listener != null ) {
            // Type 0 gets the string result, which loadShareInfo returns as null; other types get
            // shareInfo, which only type 2 fills.
            if ( type == 0 ) {
                listener.onShareUrl(result);
            } else {
                listener.onShareInfo(shareInfo);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Type 2 needs at least two arguments to execute(), or strings[1] throws
     * ArrayIndexOutOfBoundsException; types 0 and 1 load nothing.
     */
    protected String loadShareInfo(String... strings) {
        // A null ShareAdo from the constructor is replaced with a new one before use.
        if ( shareAdo == null ) {
            shareAdo = new ShareAdo();
        }
        switch ( type ) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                shareInfo = shareAdo.readyToshare(strings[0], strings[1]);
                break;
            default:
                break;
        }

        return null;
    }

    public interface ShareCallback {
        void onShareUrl(String result);

        void onShareInfo(BaseJsonBean baseJsonBean);
    }
}
