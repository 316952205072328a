/*
 * Binds Artwork items to list rows in one of three row layouts chosen at construction, reusing
 * each row's views through a ComicViewHolder kept in the view's tag. getView fills the title,
 * subtitle, status label and badges to suit the layout, highlights query words in titles, and
 * marks the selected item in the small list layout. It loads each thumbnail through the shared
 * ImageLoader with options picked once from the heap limit. Lookups for views a layout lacks leave
 * holder fields null, so every later use is null-checked or limited to the matching layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvelix.R;
import com.talvelix.model.Artwork;

import java.util.regex.Pattern;

public final class ComicListAdapter extends ArrayAdapter<Artwork>
{
  /**
   * Static and reassigned by every constructor, so all instances use the inflater from the context
   * of the most recently created adapter.
   */
  private static LayoutInflater inflater = null;
  private Context context;
  private int layoutId;
  private DisplayImageOptions imageOptions;
  /**
   * Null or blank turns off selected-row marking, and marking only happens in the small list
   * layout.
   */
  private String selectedId = "";
  /**
   * Stays non-null because the constructor keeps this empty default when query is null, so getView
   * can trim it without a null check.
   */
  private String highlightQuery = "";
    
  public ComicListAdapter(Context context, int layoutId, boolean lightThemed, String selected, String query)
  {
    // The base adapter is given list_item_comic, but getView inflates rows from layoutId.
    super(context, R.layout.list_item_comic);
    this.context = context;
    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.layoutId = layoutId;
    this.selectedId = selected;
    if (query != null) {
      this.highlightQuery = query;
    }
    // Heaps whose limit is below 67108864 bytes skip the memory cache and decode as RGB_565, which
    // uses 2 bytes per pixel instead of 4. Larger heaps also cache in memory, and both branches
    // cache on disk.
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
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ComicViewHolder holder;
    // A null convertView means a fresh row, so it is inflated, its views are looked up once and
    // the holder is stored in the tag. A recycled row reuses that holder.
    if (convertView == null)
    {
      convertView = inflater.inflate(this.layoutId, parent, false);
      holder = new ComicViewHolder();
      holder.cover = ((ImageView)convertView.findViewById(R.id.comic_cover));
      holder.title = ((TextView)convertView.findViewById(R.id.comic_title));
      // Only list_item_comic_small has the second subtitle, navigation and status views; for the
      // other layouts those holder fields stay null.
      if (this.layoutId == R.layout.list_item_comic) {
        holder.subtitle = ((TextView)convertView.findViewById(R.id.comic_author));
      } else if (this.layoutId == R.layout.list_item_comic_small) {
        holder.subtitle = ((TextView)convertView.findViewById(R.id.comic_subtitle));
        holder.subtitle2 = ((TextView)convertView.findViewById(R.id.comic_subtitle2));
        holder.navigation = ((TextView)convertView.findViewById(R.id.right_here_navigation));
        holder.statusText = ((TextView)convertView.findViewById(R.id.buyed_downloaded_status));
      } else if (this.layoutId == R.layout.list_comic_small_cover) {
        holder.subtitle = ((TextView)convertView.findViewById(R.id.comic_subtitle));
      }
      holder.premiumBadge = ((TextView)convertView.findViewById(R.id.premium_badge));
      holder.chapterBadges = ((TextView)convertView.findViewById(R.id.chapter_badges));
      convertView.setTag(holder);
    } else {
      holder = (ComicViewHolder)convertView.getTag();
    }
    Artwork comic = getItem(position);
    
    int priceNominal = 0;
    // A missing or non-numeric price counts as 0, so the item cannot be premium.
    try
    {
      priceNominal = Integer.parseInt(comic.price);
    }
    catch (Exception e) {}
    // Premium means priced above zero and already bought. For example, price "5000" with isBuy
    // true is premium, while price "0" never is.
    boolean isPremium = (priceNominal > 0) && (comic.isBuy);
    if ((this.selectedId != null) && (!this.selectedId.trim().equals("")) && (this.layoutId == R.layout.list_item_comic_small)) {
      if (comic.artworkId.equals(this.selectedId))
      {
        convertView.setBackgroundColor(Color.parseColor("#FFDDDDDD"));
        if (holder.navigation != null) {
          holder.navigation.setVisibility(View.VISIBLE);
        }
      }
      else
      {
        convertView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        if (holder.navigation != null) {
          holder.navigation.setVisibility(View.GONE);
        }
      }
    }
    if (holder.title != null) {
      if (this.layoutId == R.layout.list_comic_small_cover)
      {
        holder.title.setText(comic.title);
      }
      else if (this.highlightQuery.trim().isEmpty())
      {
        holder.title.setText(comic.title);
      }
      else
      {
        // Each query word becomes a case-insensitive literal alternative. For example, "one piece"
        // gives "(?i)(\Qone\E|\Qpiece\E)", and the title "One Piece" becomes "<b><u>One</u></b>
        // <b><u>Piece</u></b>".
        String queryRegex = "(?i)(" + Pattern.quote(this.highlightQuery.trim()).replaceAll("\\s+", "\\\\E|\\\\Q") + ")";
        String title = comic.title.replaceAll(queryRegex, "<b><u>$1</u></b>");
        holder.title.setText(Html.fromHtml(title));
      }
    }
    if (this.layoutId == R.layout.list_item_comic)
    {
      if (holder.subtitle != null) {
        holder.subtitle.setText(String.format(this.context.getResources().getString(R.string.comic_author), new Object[] { comic.authorName }));
      }
    }
    else if (this.layoutId == R.layout.list_item_comic_small)
    {
      String relativeDate = "";
      try
      {
        relativeDate = CommonUtils.getRelativeTime(this.context, CommonUtils.parseDate(comic.created));
      }
      catch (Exception e) {}
      if (holder.subtitle != null) {
        holder.subtitle.setText(relativeDate);
      }
      if (holder.subtitle2 != null) {
        holder.subtitle2.setText(comic.thumbCount + "");
      }
      if (holder.statusText != null)
      {
        String artworkDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NArtwork/";
        // Builds the expected offline file name from the title by turning dots, commas, colons and
        // slashes into spaces and adding ".nga". For example, "Vol. 1: Start" becomes "Vol  1
        // Start.nga" under NArtwork on external storage.
        String artworkLocation = comic.title.replace(".", " ").replace(",", " ").replace(":", " ").replace("/", " ").replace("\\", " ").trim() + ".nga";
        
        boolean downloadedDeviceSystem = OfflineArtworkManager.fileExists(artworkDirectory + artworkLocation);
        // The label joins the two flags. Bought and downloaded gives "PURCHASED | DOWNLOADED",
        // only downloaded gives "DOWNLOADED", and neither hides the label.
        if ((!isPremium) && (!downloadedDeviceSystem))
        {
          holder.statusText.setVisibility(View.GONE);
        }
        else
        {
          holder.statusText.setVisibility(View.VISIBLE);
          holder.statusText.setText((isPremium ? "PURCHASED" : "") + ((isPremium) && (downloadedDeviceSystem) ? " | " : "") + (downloadedDeviceSystem ? "DOWNLOADED" : ""));
        }
      }
    }
    else if ((this.layoutId == R.layout.list_comic_small_cover) && 
      (holder.subtitle != null))
    {
      holder.subtitle.setVisibility(View.VISIBLE);
      
      holder.subtitle.setText(Html.fromHtml(new StringBuilder().append("| <b>").append(comic.imageCount).append("</b>").toString()));
    }
    // Cancelling the pending load and clearing the image stop a recycled row from showing the
    // previous item's cover while the new one loads.
    ImageLoader.getInstance().cancelDisplayTask(holder.cover);
    holder.cover.setImageDrawable(null);
    // The placeholder follows position % 4: 0 uses shape_color_1, 1 uses shape_color_4, 2 uses
    // shape_color_3 and 3 uses shape_color_2. For example, position 6 gives 2 and shape_color_3.
    if ((this.layoutId == R.layout.list_item_comic) || (this.layoutId == R.layout.list_comic_small_cover)) {
      switch (position % 4)
      {
      default: 
        holder.cover.setImageResource(R.drawable.shape_color_1);
        break;
      case 3: 
        holder.cover.setImageResource(R.drawable.shape_color_2);
        break;
      case 2: 
        holder.cover.setImageResource(R.drawable.shape_color_3);
        break;
      case 1: 
        holder.cover.setImageResource(R.drawable.shape_color_4);
      }
    }
    ImageLoader.getInstance().displayImage(comic.thumbnailUrl, holder.cover, this.imageOptions);
    if (holder.premiumBadge != null)
    {
      // Compares the price text rather than the parsed number, so any unbought price other than
      // exactly "0" shows the badge, such as "00" or a non-numeric price. Showing the badge also
      // hides the status label set above.
      if ((!comic.price.equals("0")) && (!isPremium))
      {
        holder.premiumBadge.setVisibility(View.VISIBLE);
        if (holder.statusText != null) {
          holder.statusText.setVisibility(View.GONE);
        }
      }
      else
      {
        holder.premiumBadge.setVisibility(View.GONE);
      }
    }
    if (holder.chapterBadges != null) {
      if (comic.isNew)
      {
        holder.chapterBadges.setVisibility(View.VISIBLE);
        holder.chapterBadges.setText(this.context.getResources().getString(R.string.title_badges_new));
        holder.chapterBadges.setBackgroundColor(this.context.getResources().getColor(R.color.new_badge_color));
      }
      else
      {
        holder.chapterBadges.setVisibility(View.GONE);
      }
    }
    return convertView;
  }
}
