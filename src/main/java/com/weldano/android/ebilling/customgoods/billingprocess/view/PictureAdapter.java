/*
 * Drives a draggable photo grid backed by a list of image path strings. getView builds a new cell
 * for every position, loads the path into its image through the ImageUtil obtained from
 * ImageUtilFactory, and uses mStatus and mIsChangeColour to set the delete icon and background.
 * exchange reorders the shared list in place when a drag ends and then asks the grid to redraw.
 * imageBrower opens ImagePagerActivity on a copy of a path list and reads mStatus to tell it
 * whether the grid is in edit mode.
 */
package com.weldano.android.ebilling.customgoods.billingprocess.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.imagepager.ImagePagerActivity;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.view.draggrid.DragGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends DragGridAdapter {
    private static final String TAG = "GridDragAdapter";
    /**
     * Holds the caller's list itself rather than a copy, so the reordering done by exchange is
     * visible to the caller, and items the caller adds or removes show up after the next
     * notifyDataSetChanged.
     */
    private List<String> list;
    private ImageUtil util= ImageUtilFactory.get();
    private Context context;
    /**
     * Edit-mode flag that getView reads for the delete icon and imageBrower reads for the "from"
     * extra; changing it does not redraw cells already on screen.
     */
    public boolean mStatus = false;
    public boolean mIsChangeColour = false;
    public int mColour = Color.WHITE;
    int index=0;

    public PictureAdapter(Context context,List<String> imgPathList) {
        super();
        this.context = context;
        this.list = imgPathList;
    }
    @SuppressWarnings("deprecation")
    public void setBackgroundColour(boolean isChangeColour,int colour) {
        // Only stores the values; cells already drawn keep their old background until the grid is
        // redrawn.
        mIsChangeColour = isChangeColour ;
        mColour = colour;
    }

    /**
     * The Boolean parameter is unboxed when assigned, so passing null throws a
     * NullPointerException; no redraw is requested here either.
     */
    public void setStatus(Boolean s){
        mStatus = s;
    }

    public boolean getStatus(){
        return mStatus;
    }


    @SuppressWarnings("ResourceType")
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("ViewHolder") @SuppressWarnings("ResourceType")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated on every call, so the holder is never
        // reused or stored as a tag.
        View view  = LayoutInflater.from(context).inflate(
                R.layout.adapter_draggrid, null);
        ViewHolder holder  = new ViewHolder();

        holder.contentImage = (ImageView) view
                .findViewById(R.id.adapter_drag_img);
        holder.deleteIcon = (ImageView) view
                .findViewById(R.id.adapter_drag_delete);
        holder.mainTextView = (TextView) view
                .findViewById(R.id.adapter_drag_main);
        holder.rl_body = (RelativeLayout) view
                .findViewById(R.id.rl_body);

        holder.mainTextView.setVisibility(View.GONE);

        // When the flag is false the layout's own background is kept, so mColour has no effect.
        if(mIsChangeColour){
            holder.rl_body.setBackgroundColor(mColour);
        }

        if(!mStatus){
            holder.deleteIcon.setVisibility(View.INVISIBLE);
        }else{
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }

        // The position is kept on the icon so that a click handler can tell which item to delete;
        // the tag is set again before returning with the same value.
        holder.deleteIcon.setTag(position);

        DebugLog.e("图图图="+ list.get(position));
        this.util.load(list.get(position),holder.contentImage);

        holder.deleteIcon.setTag(position);

        return view;
    }
    @Override
    public void exchange(int dragPostion, int dropPostion) {
        String dragItem = list.get(dragPostion);
        Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);

        // Inserting before removing keeps dragPostion valid in this branch. For example, dragging
        // 0 onto 2 in [A,B,C] gives [A,B,C,A] and then [B,C,A]; dragging 2 onto 0 gives [C,A,B,C],
        // and removing index 3 leaves [C,A,B].
        if (dragPostion < dropPostion) {
            list.add(dropPostion + 1, dragItem);
            list.remove(dragPostion);
        } else {
            list.add(dropPostion, dragItem);
            list.remove(dragPostion + 1);
        }
        notifyDataSetChanged();
    }
    @Override
    public void setShowDropItem(boolean show) {

    }

    private class ViewHolder {
        ImageView contentImage;
        ImageView deleteIcon;
        TextView mainTextView;
        RelativeLayout rl_body;
    }


    /**
     * The paths are copied into an ArrayList because Intent.putExtra takes a Serializable value
     * and not a plain List; position becomes the pager's start index.
     */
    protected void imageBrower(int position, List<String> urls3) {
        ArrayList<String> urls2 = new ArrayList<String>();
        for (String url : urls3) {
            urls2.add(url);
        }
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("is_local", true);
        if(mStatus){
            intent.putExtra("from","edit");
        }else{
            intent.putExtra("from","unedit");
        }
        // The cast requires context to be an Activity, otherwise a ClassCastException is thrown
        // after the pager has already been started; the zero arguments turn off the transition
        // animation.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @SuppressLint("SdCardPath")
    public interface OnDeleteItemListener {
        void onDelete(int position);
    }
}
