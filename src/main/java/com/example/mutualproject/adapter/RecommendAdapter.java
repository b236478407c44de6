/*
 * Shows recommended games: each row fills its name, type and introduction from a
 * FirstBean.RecommendBean and loads the cover into an image with Glide, showing a placeholder
 * until it arrives. Tapping the play icon opens GameDetailActivity for that game.
 */
package com.example.mutualproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.activity.GameDetailActivity;
import com.example.mutualproject.bean.FirstBean;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

    private Context mContext;
    private List<FirstBean.RecommendBean> mData;

    public RecommendAdapter(Context mContext, List<FirstBean.RecommendBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null parent creates the row without any parent layout params.
        View view = View.inflate(mContext, R.layout.recommend_adapter, null);
        return new RecommendAdapter.RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, final int position) {
        holder.gameName.setText(mData.get(position).getGame_name());
        holder.gameType.setText(mData.get(position).getGame_type_name());
        holder.contentText.setText(mData.get(position).getIntroduction());
        String icon = mData.get(position).getCover();
        // dontAnimate shows the loaded cover without Glide's fade-in.
        Glide.with(mContext).load(icon).placeholder(R.drawable.placeholder).dontAnimate().into(holder.imageView2);

        // A new listener replaces the previous one on each bind, so a recycled holder opens the
        // game at its current position.
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GameDetailActivity.class);
                // The game id and name are read from mData when the tap happens and are passed as
                // the game_id and game_name extras.
                intent.putExtra("game_id", mData.get(position).getId());
                intent.putExtra("game_name", mData.get(position).getGame_name());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData != null ? mData.size() : 0;
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.game_name)
        TextView gameName;
        @BindView(R.id.game_line)
        View gameLine;
        @BindView(R.id.recommend_relative)
        LinearLayout recommendRelative;
        @BindView(R.id.content_text)
        TextView contentText;
        @BindView(R.id.play_icon)
        ImageView playIcon;
        @BindView(R.id.imageView2)
        ImageView imageView2;
        @BindView(R.id.game_type)
        TextView gameType;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            // The fields are filled from the row view by
            // RecommendAdapter$RecommendViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

}
