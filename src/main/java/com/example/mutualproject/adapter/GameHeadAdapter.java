/*
 * Lists news items with title, formatted create time, editor, comment count and up to three cover
 * images loaded with Glide. Tapping the row opens InformationDetailActivity with the item's id as
 * "news_id". The cover count decides whether the image strip shows and which image views in it are
 * visible; the hide-then-show steps reset a recycled holder.
 */
package com.example.mutualproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.activity.InformationDetailActivity;
import com.example.mutualproject.bean.GameHeadBean;
import com.example.mutualproject.listener.OnRecyclerViewItemClickListener;
import com.example.mutualproject.utils.Utils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

public class GameHeadAdapter extends RecyclerView.Adapter<GameHeadAdapter.ViewHolder> {
    private final String TAG = GameHeadAdapter.class.getSimpleName();
    private Context mContext;
    private List<GameHeadBean> mList;
    private ImageGridAdapter imageGridAdapter;
    private OnRecyclerViewItemClickListener mOnRecycleViewItemClickListener;
   
    public GameHeadAdapter(Context mContext, List<GameHeadBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public GameHeadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_gamehead, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GameHeadAdapter.ViewHolder holder, final int position) {
        
        holder.headText.setText(mList.get(position).getTitle());
        // The create time is formatted with the pattern "yyyy/MM/dd  HH:mm", which has two spaces
        // before the hour.
        String data = Utils.getData(mList.get(position).getCreate_time(), "yyyy/MM/dd  HH:mm");
        holder.minuteTime.setText(data);
        holder.gameUserName.setText(mList.get(position).getEditor());
        holder.numberHead.setText(mList.get(position).getComment_num());
        // The listener captures this bind's position and reads the item's id from mList when the
        // row is clicked.
        holder.gameHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InformationDetailActivity.class);
                intent.putExtra("news_id",mList.get(position).getId());
                mContext.startActivity(intent);
            }
        });

        // Only covers 0 to 2 are shown; any further covers are skipped, and image views with no
        // cover of this item are hidden.
        int size = mList.get(position).getCover().size();
        if (size!=0){
           holder.imglayout.setVisibility(View.VISIBLE);
           // Images 2 and 3 are hidden first and shown again only if the item has that many
           // covers, so a recycled holder keeps no extra images; with one cover only image 1 stays
           // visible.
           holder.gameheadImage2.setVisibility(View.GONE);
           holder.gameheadImage3.setVisibility(View.GONE);
           for (int i=0;i<size;i++){
                 if (i==0){
                     holder.gameheadImage1.setVisibility(View.VISIBLE);
                     Glide.with(mContext).load( mList.get(position).getCover().get(i)).error(R.drawable.pic_error).dontAnimate().into(holder.gameheadImage1);
                 }
                 if (i==1){
                     holder.gameheadImage2.setVisibility(View.VISIBLE);
                     Glide.with(mContext).load(mList.get(position).getCover().get(i)).error(R.drawable.pic_error).dontAnimate().into(holder.gameheadImage2);
                 }
                if (i==2){
                    holder.gameheadImage3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(mList.get(position).getCover().get(i)).error(R.drawable.pic_error).dontAnimate().into(holder.gameheadImage3);
                }
            }
        }else{
            // With no covers the whole image strip is hidden, including whatever image 1 showed
            // before.
            holder.imglayout.setVisibility(View.GONE);
        }
     
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.head_text)
        TextView headText;
        @BindView(R.id.minute_time)
        TextView minuteTime;
        @BindView(R.id.game_user_name)
        TextView gameUserName;
        @BindView(R.id.number_head)
        TextView numberHead;
        @BindView(R.id.gamehead_image1)
        ImageView gameheadImage1;
        @BindView(R.id.gamehead_image2)
        ImageView gameheadImage2;
        @BindView(R.id.gamehead_image3)
        ImageView gameheadImage3;
        @BindView(R.id.game_head)
        AutoLinearLayout gameHead;
        @BindView(R.id.img_layout)
        AutoLinearLayout imglayout;
        /**
         * ButterKnife.bind fills the annotated fields from the row, so they are usable only after
         * this constructor returns.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
