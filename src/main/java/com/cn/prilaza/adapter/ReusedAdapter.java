/*
 * A generic RecyclerView adapter that inflates the same layout resource for every row and passes
 * each row's holder, item and position to a subclass's getView to fill in. The list is held by
 * reference and can be swapped whole through notifyAdapter, which rebinds every row. The inner
 * ViewHolder caches child views by id, so each id normally costs one findViewById per row view.
 * Its setters return the holder, so calls can be chained inside getView. The click helpers report
 * the clicked view, the id passed in and the holder's current adapter position to an
 * OnItemClickListener, which is either passed in or is the Context itself.
 */
package com.cn.prilaza.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cn.prilaza.Interface.OnItemClickListener;

import java.util.ArrayList;

public abstract class ReusedAdapter<T> extends RecyclerView.Adapter<ReusedAdapter<T>.ViewHolder>{

    /**
     * Used to inflate rows, to build the nested list's LinearLayoutManager in setThisAdapter, and
     * as the listener in the single-argument click setters.
     */
    private Context context;
    /**
     * Stored as given, not copied, so getItemCount and onBindViewHolder always read whichever list
     * the caller last supplied.
     */
    private ArrayList<T> arrayList;
    private int layoutRes;

    public ReusedAdapter(Context context, ArrayList<T> arrayList, int layoutRes) {
        this.context = context;
        this.arrayList = arrayList;
        this.layoutRes = layoutRes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the parent,
        // while RecyclerView itself attaches the row.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,  int position) {
        // RecyclerView supplies a position in 0..size-1 of the current list; the item is fetched
        // here so subclasses receive it directly.
        getView(holder, arrayList.get(position), position);
    }

    /**
     * Runs on every bind, including when a recycled holder is reused for another item, so any view
     * state set for one item stays until this method sets it again.
     */
    public abstract void getView(ViewHolder viewHolder, T t, int position);

    public T getItem(int position) {
        // Behaves like ArrayList.get, so a position outside the list throws
        // IndexOutOfBoundsException.
        return arrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * ArrayList数据更新
     */
    public void notifyAdapter(ArrayList<T> list) {
        // Replaces the reference; notifyDataSetChanged rebinds all visible rows without per-item
        // change animations.
        this.arrayList = list;
        notifyDataSetChanged();
    }

    //使用ViewHolder避免重复findviewbyid
    public class ViewHolder  extends RecyclerView.ViewHolder {
        /**
         * Per-holder cache keyed by view id; a holder keeps its itemView for life, so cached views
         * stay valid across rebinds.
         */
        private SparseArray<View> views = new SparseArray<>();
        ViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * 获取id对应的View对象，若无则通过findViewById获取并保存
         */
        public View getView(int id) {
            View view = views.get(id);
            // SparseArray.get also returns null for a stored null, so an id that is absent from
            // the row layout is looked up again on every call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        /**
         * 可设置控件点击事件（指定控件点击）
         */
        public ViewHolder setItemClick(final int id, final OnItemClickListener itemClickListener) {
            // If the id is absent from the row, getView returns null and this call throws
            // NullPointerException.
            View view = getView(id);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, so it follows
                    // moves; RecyclerView returns NO_POSITION (-1) while the holder's position is
                    // pending or removed.
                    itemClickListener.onItemClick(v, id, getAdapterPosition());
                }
            });
            return this;
        }

        /**
         * 可设置控件点击事件（指定控件点击、使用context）
         */
        public ViewHolder setItemClick(final int id) {
            // Same as above, but the Context must implement OnItemClickListener; otherwise the
            // cast throws ClassCastException on click, not when the listener is set.
            View view = getView(id);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) context).onItemClick(v, id, getAdapterPosition());
                }
            });
            return this;
        }

        /**
         * 可设置条目点击事件
         */
        public ViewHolder setItemViewClick(final int id,final OnItemClickListener itemClickListener) {
            // The listener covers the whole row; id is never looked up here and only tells
            // listeners which call site fired. A later call replaces this listener, since a View
            // keeps one click listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, id, getAdapterPosition());
                }
            });

            return this;
        }

        /**
         * Row-wide click as above, with the Context cast to OnItemClickListener when the click
         * happens.
         */
        public ViewHolder setItemViewClick(final int id) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) context).onItemClick(v, id, getAdapterPosition());
                }
            });

            return this;
        }

        /**
         * 设置条目长按事件
         */
        public ViewHolder setOnLongClickListener(final int id, final OnItemClickListener itemClickListener) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemClick(v, id, getAdapterPosition());

                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
            return this;
        }

        /**
         * LinearLayout设置背景资源
         */
        public ViewHolder setLinearLayoutBgRes(int id, int resId) {
            View view = getView(id);
            // Each typed setter checks the view's class and does nothing when the id resolves to
            // another type or to null, because instanceof is false for null.
            if (view instanceof LinearLayout) {
                view.setBackgroundResource(resId);
            }
            return this;
        }

        /**
         * RelativeLayout设置背景资源
         */
        public ViewHolder setRelativeLayoutBgRes(int id, int resId) {
            View view = getView(id);
            if (view instanceof RelativeLayout) {
                view.setBackgroundResource(resId);
            }
            return this;
        }

        /**
         * RelativeLayout设置背景颜色
         */
        public ViewHolder setRelativeLayoutBgColor(int id, int color) {
            View view = getView(id);
            if (view instanceof RelativeLayout) {
                view.setBackgroundColor(color);
            }
            return this;
        }

        /**
         * TextView设置文字内容
         */
        public ViewHolder setTextStr(int id, String str) {
            View view = getView(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(str);
            }
            return this;
        }

        /**
         * TextView设置文字颜色
         */
        public ViewHolder setTextColor(int id, int color) {
            View view = getView(id);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
            return this;
        }

        /**
         * TextView设置背景资源
         */
        public ViewHolder setTextBgRes(int id, int color) {
            View view = getView(id);
            if (view instanceof TextView) {
                view.setBackgroundResource(color);
            }
            return this;
        }

        /**
         * TextView是否显示
         */
        public ViewHolder setTextVisible(int id, boolean visible) {
            View view = getView(id);
            if (view instanceof TextView) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    // GONE, not INVISIBLE, so the hidden view takes no space in the layout.
                    view.setVisibility(View.GONE);
                }
            }
            return this;
        }

        /**
         * ProgressBar是否显示
         */
        public ViewHolder setProgressBarVisible(int id, boolean visible) {
            View view = getView(id);
            if (view instanceof ProgressBar) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            return this;
        }

        /**
         * Switch是否打开
         */
        public ViewHolder setSwitchVisible(int id, boolean checked) {
            Switch view = (Switch) getView(id);
            if (view instanceof Switch) {
                view.setChecked(checked);
            }
            return this;
        }

        /**
         * TextView设置文字背景是否显示
         */
        public ViewHolder setTextBgResgone(int id, int resId, boolean visible) {
            View view = getView(id);
            if (view instanceof TextView) {
                // The background changes only when showing; hiding leaves the previous background
                // in place.
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(resId);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            return this;
        }

        /**
         * TextView设置文字背景颜色
         */
        public ViewHolder setTextBgResCol(int id, int col) {
            View view = getView(id);
            if (view instanceof TextView) {
                view.setBackgroundColor(col);
            }
            return this;
        }

        /**
         * ImageView设置图片资源
         */
        public ViewHolder setImageRes(int id, int resId) {
            View view = getView(id);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            }
            return this;
        }

        /**
         * ImageView设置图片背景资源
         */
        public ViewHolder setImageBgRes(int id, int resId) {
            View view = getView(id);
            if (view instanceof ImageView) {
                view.setBackgroundResource(resId);
            }
            return this;
        }

        /**
         * RecyclerView设置Adapter
         */
        public ViewHolder setThisAdapter( int id, ReusedAdapter adapter, final boolean canScroll) {
            View view = getView(id);
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;
                // Lays the nested list out horizontally; both scroll checks return the same flag,
                // so canScroll false stops scrolling in either direction.
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return canScroll;
                    }

                    @Override
                    public boolean canScrollHorizontally() {
                        return canScroll;
                    }
                });//设置是否可滚动
                // Each call replaces the layout manager and adapter, so the nested list is laid
                // out again from its start.
                recyclerView.setAdapter(adapter);
            }
            return this;
        }

    }

}
