/*
 * Shows one home tab entry in a RecyclerView and reports user actions to a NoticeDel callback.
 * bind reads the entry at the given position: the last entry of Tools type becomes an add or back
 * button, and every other entry shows its icon and name and can be long-pressed or tapped. A
 * delete button removes non-System entries from the local CollHomeTabBean table by name, then
 * reports the bound position. The holder's owner sets noticeDel, which the listeners call only
 * when clicked.
 */
package com.example.mutualproject.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.activity.LoadActivity;
import com.example.mutualproject.bean.CollHomeTabBean;
import com.example.mutualproject.bean.HomeTabBean;
import com.example.mutualproject.model.HometabModel;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.Utils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SelectedPicViewHolder extends RecyclerView.ViewHolder {
    private ImageView iv_img;
    private TextView name_text;
    /**
     * Entry from the latest bind; the listeners read this field at click time, not when they are
     * set.
     */
    private HomeTabBean item;
    private long downTime;
    private static final String TAG = "SelectedPicViewHolder";
    public NoticeDel noticeDel;
    private final View view;
    public AutoRelativeLayout delect;

    /**
     * Set to the bound position by both branches of bind.
     */
    public int clickPosition;

    public SelectedPicViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        iv_img = itemView.findViewById(R.id.iv_img);
        name_text = itemView.findViewById(R.id.name_text);
        delect = itemView.findViewById(R.id.delect);
    }

    /**
     * position is used as the index into mData and must lie within it. Listeners are set again
     * on every bind because holders are recycled.
     */
    public void bind(final int position, final List<HomeTabBean> mData, final Activity activity, final boolean isDel) {
        item = mData.get(position);
        //如果是工具类型的，并且是最后一个，则显示添加的加号
        if (item.type == HomeTabBean.TabType.Tools && position == mData.size() - 1) {
            Log.e(TAG, "position:" + position + ",fun#bind -----" + item.url);
            // isDel switches the trailing button between a back icon, which calls
            // updateItem(false), and a plus icon, which opens LoadActivity.
            if (isDel) {
                iv_img.setImageResource(R.drawable.icon_back3);
            } else {
                iv_img.setImageResource(R.drawable.pic_tianjia);
            }
            name_text.setText("");
            // A recycled holder may still carry the long-press listener of a normal entry, so it
            // is cleared here.
            itemView.setOnLongClickListener(null);
            clickPosition = position;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDel) {
                        noticeDel.updateItem(false);
                    } else {
                        HometabModel.instance().isUpdate = false;
                        Intent loadIntent = new Intent(activity, LoadActivity.class);
                        // Request code 3 tags the result this activity later receives.
                        activity.startActivityForResult(loadIntent, 3);
                    }
                }
            });
        } else {
            String icon = mData.get(position).icon;
            final String url = mData.get(position).url;
            // Glide shows the placeholder while loading and the shibai drawable if the icon fails;
            // dontAnimate drops the crossfade.
            Glide.with(x.app())
                    .load(icon)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.shibai)
                    .dontAnimate()
                    .into(iv_img);
            name_text.setText(mData.get(position).name);
            clickPosition = position;
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (noticeDel != null) {
                        noticeDel.updateItem(true);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noticeDel != null) {
                        if (item.isgame == 0) {
                            noticeDel.showUrl(url);
                        } else {
                            noticeDel.showUrl(url);
                        }
                    }
                }
            });
        }
        delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.type == HomeTabBean.TabType.System) {
                    Utils.TS("不可删除");
                } else {
                    DbManager db = DBUtils.getDB();
                    try {
                        // Deletes every row whose name equals this entry's name, so rows sharing a
                        // name go together; updateComplate then gets the position captured at bind
                        // time.
                        db.delete(CollHomeTabBean.class, WhereBuilder.b("name", "=", item.name));
                        if (noticeDel != null) {
                            noticeDel.updateComplate(position);
                        }
                    } catch (DbException e) {
                        Utils.TS("删除失败");
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    /**
     * Implemented by the holder's owner: updateItem(true) comes from a long press,
     * updateItem(false) from the trailing button when isDel is set, showUrl receives an entry's
     * url on tap, and updateComplate follows a successful delete.
     */
    public interface NoticeDel {
        void updateComplate(int layoutPosition);

        void updateItem(boolean update);

        void showUrl(String url);
    }
}
