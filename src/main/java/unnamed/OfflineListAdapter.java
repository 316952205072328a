/*
 * Lists offline entries (folders, finished .nga files and downloads in progress), reusing row
 * views through an OfflineViewHolder kept in the tag. getView derives each row's title and type
 * label from the entry name and then picks a cover. A folder shows its series.png, and an .nga
 * file shows the .png beside it or starts a CoverDownloader thread when that .png is missing. For
 * a running download, the task in Ngomik.downloads keyed by directory plus name gets this row's
 * progress bar and a new progress listener. loadCoverBitmap decrypts the image stored in an .nga
 * file and writes it out as the .png files that getView looks for.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvelix.R;
import com.talvelix.app.Ngomik;

import java.io.File;

public final class OfflineListAdapter extends ArrayAdapter<OfflineItem>
{
  Context context;
  /**
   * Static and replaced by each constructor, so every instance uses the inflater of the latest
   * context.
   */
  private static LayoutInflater inflater = null;
  private int layoutId;
  private DisplayImageOptions imageOptions;
    
  public OfflineListAdapter(Context context, String selected)
  {
    super(context, R.layout.list_item_offline);
    this.context = context;
    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    this.layoutId = R.layout.list_item_offline;
    // Heaps whose limit is below 67108864 bytes skip the memory cache and decode as RGB_565, while
    // larger heaps also cache in memory. Both branches cache on disk.
    if (Runtime.getRuntime().maxMemory() < 67108864L)
    {
      DisplayImageOptions.Builder imagebuilder = new DisplayImageOptions.Builder();
      imagebuilder.cacheInMemory(false);
      imagebuilder.cacheOnDisk(true);
      this.imageOptions = imagebuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    else
    {
      DisplayImageOptions.Builder imagebuilder = new DisplayImageOptions.Builder();
      imagebuilder.cacheInMemory(true);
      imagebuilder.cacheOnDisk(true);
      this.imageOptions = imagebuilder.build();
    }
  }
  
  /**
   * Reads an .nga file in this order: a 5-byte "NGAV1" header, an 8-byte info size, the info, an
   * 8-byte image size, then the encrypted image. It returns null on any error, and the streams are
   * always closed.
   */
  public static Bitmap loadCoverBitmap(OfflineItem item)
  {
	    Bitmap coverBitmap = null;
	    byte[] bufferBitmap = null;
	    Object[] streams = null;
	    try
	    {
	      streams = OfflineArtworkManager.openStreams(new File(item.directory + item.name));
	      
	      byte[] header = OfflineArtworkManager.readStreamBytes(streams, 5);
	      String headerText = new String(header);
	      if (!headerText.equals("NGAV1")) {
	        throw new Exception("Error Format !!!");
	      }
	      // Both size fields are 8 bytes of text parsed by parseLeadingZeroInt. The first sets how
	      // many info bytes to skip, and the second sets how many encrypted image bytes to read.
	      byte[] infoLength = OfflineArtworkManager.readStreamBytes(streams, 8);
	      // the stored info is read and skipped
	      OfflineArtworkManager.readStreamBytes(streams, OfflineArtworkManager.parseLeadingZeroInt(new String(infoLength)));
	      byte[] bitmapBufferSize = OfflineArtworkManager.readStreamBytes(streams, 8);
	      bufferBitmap = OfflineArtworkManager.decryptAes(OfflineArtworkManager.readStreamBytes(streams, OfflineArtworkManager.parseLeadingZeroInt(new String(bitmapBufferSize))));
	      
	      // The decrypted image is written twice into item.directory. One copy takes the file's
	      // name with .nga replaced by .png, which getView uses as the row cover. The other is
	      // series.png, which getView checks before starting SeriesCoverDownloader.
	      File parent = OfflineArtworkManager.createDirectory(item.directory, false);
	      OfflineArtworkManager.appendBytes(OfflineArtworkManager.createFile(parent, item.name.replace(".nga", ".png"), false), bufferBitmap);
	      OfflineArtworkManager.appendBytes(OfflineArtworkManager.createFile(parent, "series.png", false), bufferBitmap);
	      // BitmapFactory returns null for bytes it cannot decode, which gives the caller the same
	      // result as a read error.
	      coverBitmap = BitmapFactory.decodeByteArray(bufferBitmap, 0, bufferBitmap.length);
	    }
	    catch (Exception e) {
	      return null;
	    } finally {
	      if (streams != null) {
	        OfflineArtworkManager.closeStreams(streams);
	      }
	    }
	    return coverBitmap;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    OfflineViewHolder holder;
    OfflineItem item;
    if (convertView == null)
    {
      convertView = inflater.inflate(this.layoutId, parent, false);
      holder = new OfflineViewHolder();
      holder.cover = ((ImageView)convertView.findViewById(R.id.offline_item_cover));
      holder.title = ((TextView)convertView.findViewById(R.id.offline_item_title));
      holder.type = ((TextView)convertView.findViewById(R.id.offline_item_type));
      holder.progress = ((ProgressBar)convertView.findViewById(R.id.offline_item_progress));
      convertView.setTag(holder);
    }
    else
    {
      holder = (OfflineViewHolder)convertView.getTag();
    }
    item = getItem(position);
    boolean isNgaFile = false;
    
    // Trailing markers decide the title and kind. "Story/" shows "Story", "Story.nga" shows
    // "Story" and marks the row as an .nga file, and "Story.ngadownload" shows "Story".
    String itemTitle = item.name.trim();
    if (itemTitle.endsWith("/")) {
      itemTitle = itemTitle.substring(0, itemTitle.length() - 1);
    }else if (itemTitle.endsWith(".nga")) {
      isNgaFile = true;
      itemTitle = itemTitle.replace(".nga", "");
    } else if (itemTitle.endsWith(".ngadownload")) {
      itemTitle = itemTitle.replace(".ngadownload", "");
    }
    holder.title.setText(itemTitle);
    
    String itemType = "";
    // The back entry gets no type label. A file whose name ends in "download" reads downloading
    // while a task for directory plus name exists in Ngomik.downloads, and corrupt once none does.
    if (itemTitle.equals("[ .. back]")) {
      itemType = "";
    } else if (item.isFolder) {
      itemType = "Artwork";
    } else {
      itemType = "Artwork" + (item.name.endsWith("download") ? 
        (Ngomik.downloads.get(item.directory + item.name) != null ? 
        " (downloading...)" : " (corrupt)") : "");
    }
    holder.type.setText(itemType);
    
    // Resetting to the loading background first keeps a recycled row from showing the previous
    // entry's cover.
    holder.cover.setImageResource(R.drawable.ngomik_loading_bg);
    if (item.isFolder)
    {
      // INVISIBLE keeps the hidden bar's space in the row.
      holder.progress.setVisibility(View.INVISIBLE);
      
      // A folder's cover is the series.png inside it, and the loading background stays when that
      // file is absent.
      String series = item.directory + item.name + "/" + "series.png";
      if (OfflineArtworkManager.fileExists(series))
      {
        ImageLoader.getInstance().displayImage("file://" + series, holder.cover, this.imageOptions);
      }
      
    }
    else if (isNgaFile)
    {
      holder.progress.setVisibility(View.INVISIBLE);
      
      String coverPath = item.directory + item.name.replace(".nga", ".png");
      // An extracted .png beside the file is shown directly; otherwise CoverDownloader runs on a
      // new thread with this row's holder.
      if (OfflineArtworkManager.fileExists(coverPath))
      {
        ImageLoader.getInstance().displayImage("file://" + coverPath, holder.cover, this.imageOptions);
        String series = item.directory + "series.png";
        // series.png in the file's own directory is what a folder row shows, so it is created here
        // when missing.
        if (!OfflineArtworkManager.fileExists(series)) {
          new Thread(new SeriesCoverDownloader(this, item)).start();
        }
      }
      else
      {
        new Thread(new CoverDownloader(this, item, holder)).start();
      }
    }
    else
    {
      // Entries that are neither folders nor .nga files are treated as downloads, so the progress
      // bar is shown. A running task for this key is rebound to this row's bar, given its current
      // progress and handed a fresh listener.
      String key = item.directory + item.name;
      holder.progress.setVisibility(View.VISIBLE);
      
      DownloadTask task = Ngomik.downloads.get(key);
      if (task != null)
      {
        ProgressBar progressBar = holder.progress;
        if (task.progressBar != null) {
          task.progressBar = null;
        }
        task.progressBar = progressBar;
        task.progressBar.setProgress(task.progress);
        task.listener = new DownloadProgressListener(this, item);
      }
    }
    return convertView;
  }
}
