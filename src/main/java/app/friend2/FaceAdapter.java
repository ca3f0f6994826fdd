package app.friend2;

import android.widget.ImageView;

import com.solrano.common.base.SectionQuickAdapter;

import com.chad.library.adapter.base.BaseViewHolder;
import app.message.R;

/**
 * Grid of face drawable resource ids. Each cell reports clicks on face_view.
 */
public class FaceAdapter extends SectionQuickAdapter<Integer>{

    public FaceAdapter(){
        super(R.layout.face_item_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        ImageView imageview = (ImageView) holder.getView(R.id.face_view);
        // An id of 0 clears the image, so a recycled cell does not keep its previous picture.
        if (item != 0)
            imageview.setImageResource(item);
        else
            imageview.setImageDrawable(null);

        holder.addOnClickListener(R.id.face_view);
    }
}
