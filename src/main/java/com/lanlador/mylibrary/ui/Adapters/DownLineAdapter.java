/*
 * Lists downline users in a RecyclerView and loads further pages when the list is scrolled to its
 * end. A scroll listener detects the end and calls this adapter's onLoadMore, which appends a null
 * entry shown as a progress row, then calls the listener passed to the constructor so it can fetch
 * data. While loading is true no further request fires. The caller must call disLoading, which
 * drops the last entry and clears the flag, before addAll appends the new rows, or a real row
 * would be removed. Tapping a name with a positive count reopens the activity for that user.
 */
package com.lanlador.mylibrary.ui.Adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlador.mylibrary.Constants.APIURI;
import com.lanlador.mylibrary.Interfaces.OnLoadMoreListener;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.activity.DownLineActivity;
import com.lanlador.mylibrary.model.DownLineModel;

import java.util.ArrayList;
import java.util.List;

public class DownLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements OnLoadMoreListener{
    /**
     * Set when a page request starts and cleared only by disLoading, so scrolling cannot fire a
     * second request meanwhile.
     */
    private boolean loading;
    /**
     * Defaults to this adapter, whose onLoadMore inserts the progress row; replacing it through
     * setOnLoadMoreListener changes that step.
     */
    private OnLoadMoreListener onLoadMoreListener = this;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    private DownLineActivity downLineActivity;

    private ArrayList<DownLineModel.Datum> downDatas = new ArrayList<>();

    private enum ViewTypes {
        Offline, Online, Progress
    }

    public DownLineAdapter(DownLineActivity _downLineActivity, RecyclerView recyclerView, OnLoadMoreListener _onLoadMoreListener) {
        this.downLineActivity = _downLineActivity;

        // Only a LinearLayoutManager or a subclass gets the listener, and it must be set on the
        // RecyclerView before this adapter is built; otherwise loading never triggers.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold-visibleThreshold+1)){
                        if (onLoadMoreListener != null) {
                            // The adapter's own listener runs first, so the progress row is in the
                            // list before the caller's fetch starts.
                            onLoadMoreListener.onLoadMore();
                            _onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener ran.
                        loading = true;
                    }
                }
            });
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        // Non-null entries get the user row layout and null entries the loader; any other view
        // type yields a null holder.
        if (viewType == ViewTypes.Offline.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_downadapter_list, parent, false);
            viewHolder = new ListHolder(view);

        } else if (viewType == ViewTypes.Progress.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_downadapter_loader, parent, false);
            viewHolder = new ProgressHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The progress row holds no data and binds nothing.
        if (holder instanceof ListHolder) {

                // The photo URL is built by APIURI from the row's sid.
                Glide.with(downLineActivity)
                        .load(Uri.parse(APIURI.getFaceBookProfileUri(downDatas.get(position).sid)))
                        .fitCenter()
                        .centerCrop()
                        .into(((ListHolder)holder).adapterImage);

            ((ListHolder)holder).dwnUserName.setText(downDatas.get(position).un);
            ((ListHolder)holder).dwnTxtCount.setText(downDatas.get(position).dwCount+"");

        }

    }

    @Deprecated
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return downDatas.size();
    }

    public boolean isLoading() {
        return loading;
    }

    public void disLoading() {
        // Relies on the last entry being the progress row added by onLoadMore; on an empty list
        // the index is -1 and remove throws.
        downDatas.remove(downDatas.size() - 1);
        // After the removal the old last index equals the new size, so that is the position
        // reported as removed.
        notifyItemRemoved(downDatas.size());
        loading = false;
    }

    @Override
    public void onLoadMore() {
        addItem(null);
    }

    public void removeNull() {
    }

    public void addItem(DownLineModel.Datum item) {
        downDatas.add(item);
        // The new entry sits at the last index, size minus one.
        notifyItemInserted(downDatas.size() - 1);
    }

    public void addAll(List<DownLineModel.Datum> subordinate) {
        downDatas.addAll(subordinate);
        // The start index is the old size: 10 rows plus 5 new gives 15 - 5 = 10, with a count of
        // 5.
        notifyItemRangeInserted(downDatas.size() - subordinate.size(), subordinate.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the progress row; every other entry uses the Offline type.
        return (downDatas.get(position) != null ? ViewTypes.Offline.ordinal() : ViewTypes.Progress.ordinal());
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public ImageView adapterImage;
        public TextView dwnUserName,dwnTxtCount;

        public ListHolder(View itemView) {
            super(itemView);
            adapterImage = (ImageView) itemView.findViewById(R.id.dwnUserPhoto);
            dwnUserName = (TextView)itemView.findViewById(R.id.dwnUserName);
            dwnTxtCount = (TextView)itemView.findViewById(R.id.dwnTxtCount);

            dwnUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only users with at least one downline member open a new page.
                    if (downDatas.get(getAdapterPosition()).dwCount > 0){

                        Intent downIntent = new Intent(downLineActivity,DownLineActivity.class);
                        // The new activity gets the tapped user's code and page 1, and the current
                        // one finishes, so the back stack does not grow with each level.
                        downIntent.putExtra("code", downDatas.get(getAdapterPosition()).code);
                        downIntent.putExtra("page",1);
                        downLineActivity.startActivity(downIntent);
                        downLineActivity.finish();

                    }
                }
            });
        }

    }

    private class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progress;
        public ProgressHolder(View itemView) {
            super(itemView);
            progress = (ProgressBar) itemView.findViewById(R.id.progressLoading);
        }
    }
}
