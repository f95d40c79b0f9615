/*
 * Binds a list of FxItem entries into rows that show a thumbnail, a name, a selection mark and
 * download state, and turns thumbnail taps into ActionListener callbacks. For a type-0 item other
 * than position 0, a tap downloads a ".lic" file and then a ".videofx" file into the capture fx
 * cache directory. The second DownloadTask is started from the first one's finish callback.
 * Download outcomes are posted to uiHandler, which resets the item's status to 0 and then either
 * reports action 0 or rebinds the row. The item's status field is shared between binding and the
 * click path, and 1 there means a download is running.
 */
package cc.ralnedor.gcw.adapter.capture;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.net.DownloadTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.FxItem;
import cc.ralnedor.gcw.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class FxAdapter extends RecyclerView.Adapter<FxAdapter.ViewHolder> {

    /**
     * Used to inflate the progress bar and passed to each DownloadTask.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives user actions: type 0 when an effect is ready to apply (position 0, files already
     * present, or download finished) and type 1 for items whose own type is 1.
     */
    public interface ActionListener {

        void onAction(int type, int position);
    }
    /**
     * Backing list kept by reference, so status changes made here show up in the caller's list and
     * the caller's changes show up here.
     */
    private List<FxItem> items;
    private ActionListener listener;
    /**
     * Directory prefix for downloaded files; names are built by direct concatenation with no
     * separator added, so flag "x" gives cacheDir+"x.videofx" and cacheDir+"x.lic".
     */
    private String cacheDir;
    public FxAdapter(Context context, List<FxItem> items,ActionListener listener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        cacheDir= MainConstants.captureFxDir;
    }

    @Override
    public FxAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.capture_fx_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.thumbView = (ImageView) view.findViewById(R.id.fxThumb);
        holder.nameView = (TextView)view.findViewById(R.id.fxName);
        holder.selectedView = (ImageView)view.findViewById(R.id.fxSelected);
        holder.progressContainer = (RelativeLayout)view.findViewById(R.id.progress);
        holder.downloadView = (ImageView)view.findViewById(R.id.img_download);
        // Each new holder gets its own progress bar from a separate layout, added into the
        // progress container.
        if(holder.progressBar==null){
            holder.progressBar = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.web_brower_progress_bar,null);
        }
        // The bar fills its container in both width and height.
        holder.progressContainer.addView(holder.progressBar,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Hidden until a bind finds the item downloading.
        holder.progressBar.setVisibility(View.GONE);
        holder.statusView = (ImageView)view.findViewById(R.id.fxStatus);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FxAdapter.ViewHolder holder, final int position) {
        // item and position are captured by the click listener below, so a tap acts on the
        // position as it was at bind time.
        final FxItem item = items.get(position);


        // A nonzero drawable id means a bundled thumbnail; otherwise the image is loaded from
        // getFxImg, with fx_none passed along as the fallback.
        if(item.getFxDrawableId()!=0){
            holder.thumbView.setImageResource(item.getFxDrawableId());
        }else{

            ImageLoader.loadRes(item.getFxImg(),holder.thumbView,R.drawable.fx_none);

        }

        holder.nameView.setText(item.getFxName());
        // Only the value 1 shows the selection mark; any other value hides it.
        if(item.getIsSelected()==1){
            holder.selectedView.setVisibility(View.VISIBLE);
        }else{
            holder.selectedView.setVisibility(View.GONE);
        }
        // Type-0 rows show download state; rows of any other type hide all three indicators.
        if(item.getType()==0) {
            //检查文件是否已下载
            File video = new File(cacheDir+items.get(position).getFxFlag()+".videofx");
            File lic = new File(cacheDir+items.get(position).getFxFlag()+".lic");

            // Both files must exist, and one alone counts as not downloaded; position 0 counts as
            // available with no files at all.
            if((video.exists()&&lic.exists())||position==0){
                holder.statusView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
            }else {
                //下载
                if(items.get(position).getStatus()==1){
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadView.setVisibility(View.GONE);
                }else if(items.get(position).getStatus()==0){
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    if(item.getFxDrawableId()<=0)
                    holder.downloadView.setVisibility(View.VISIBLE);
                }
            }

        }else{
            holder.statusView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadView.setVisibility(View.GONE);
        }
        // The download icon is hidden at once on tap, and the action is then routed by item type
        // and position.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.downloadView.setVisibility(View.GONE);
                // Items with getType() equal to 1 skip the file check and report action type 1.
                if(item.getType()==1){
                    listener.onAction(1, position);
                }else{
                    if(position==0){
                        listener.onAction(0, position);
                    }else {
                        // The cache directory is created before any download writes into it.
                        File cacheFile = new File(cacheDir);
                        if (!cacheFile.exists()) {
                            cacheFile.mkdirs();
                        }
                        //文件是否存在
                        final File video = new File(cacheDir + items.get(position).getFxFlag() + ".videofx");
                        final File lic = new File(cacheDir + items.get(position).getFxFlag() + ".lic");
                        if (video.exists() && lic.exists()) {
                            listener.onAction(0, position);

                        } else if (items.get(position).getStatus() != 1) {
                            // Marks the item as downloading and rebinds it so the progress bar
                            // appears before the network work begins.
                            items.get(position).setStatus(1);
                            notifyItemChanged(position);
                            // The licence is fetched first, from getFxAuthUrl to lic's path; the
                            // video is requested only after this task finishes and the licence
                            // file exists.
                            DownloadTask licTask = new DownloadTask(context, lic.getPath(), new DownloadTask.ProgressListener() {
                                @Override
                                public void onProgress(int count) {
                                    android.util.Log.d("test","progress="+count);
                                }

                                @Override
                                public void onFinish(int code) {
                                    // A failed licence download leaves no file, so the video fetch
                                    // is skipped and the item leaves the downloading state.
                                    if (!lic.exists()) {
                                        // what 2 with the position in arg1 makes uiHandler clear
                                        // the status and rebind the row.
                                        uiHandler.sendMessage(uiHandler.obtainMessage(2, position, 0));
                                    } else {
                                        DownloadTask task = new DownloadTask(context, video.getPath(), new DownloadTask.ProgressListener() {
                                            @Override
                                            public void onProgress(int count) {

                                            }

                                            @Override
                                            public void onFinish(int code) {

                                                // Only a zero finish code counts as success; any
                                                // other code ends the downloading state.
                                                if (code != 0) {
                                                    uiHandler.sendMessage(uiHandler.obtainMessage(2, position, 0));
                                                } else {
                                                    // Success is sent as what 1 with the position in a
                                                    // Bundle rather than in arg1, and uiHandler reads it
                                                    // back under the same "position" key.
                                                    Message message = new Message();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("position", position);
                                                    message.setData(bundle);
                                                    message.what = 1;
                                                    uiHandler.sendMessage(message);
                                                }
                                            }
                                        });
                                        // Downloads getFxUrl to video's path; this starts only
                                        // from the licence task's finish callback.
                                        task.execute(items.get(position).getFxUrl());
                                    }
                                }
                            });
                            licTask.execute(items.get(position).getFxAuthUrl());
                        }
                    }

                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds every row, for example after the caller changes items or selection flags.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
    /**
     * Holds a row's views; the fields are filled in onCreateViewHolder rather than in the
     * constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


            public ViewHolder(View view) {
                super(view);
            }
             private ImageView thumbView;
             private TextView nameView;
             private ImageView selectedView;
             private ImageView statusView;
             private RelativeLayout progressContainer;
             private RelativeLayout progressBar;
             private ImageView downloadView;
    }


    @Override
    public void onBindViewHolder( ViewHolder holder,  int position,  List<Object> payloads) {
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{

            String content=(String)payloads.get(0);

        }
    }
    /**
     * Built with no Looper argument, so it runs on the thread that created the adapter; download
     * callbacks posted here can therefore touch views and notify the adapter.
     */
    Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                // Download finished: the status is cleared and action 0 is reported so the
                // listener can apply the effect, and the row is not rebound here.
                case 1:
                    Bundle bundle = msg.getData();
                    int position = bundle.getInt("position");
                    items.get(position).setStatus(0);
                    listener.onAction(0,position);
                    break;
                // Download failed: the status is cleared and the row is rebound, which shows the
                // download icon again when the files are still missing.
                case 2:
                    items.get(msg.arg1).setStatus(0);
                    notifyItemChanged(msg.arg1);
                    break;
                }
            super.handleMessage(msg);
        }
    };

}
