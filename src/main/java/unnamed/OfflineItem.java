/*
 * Plain data holder for one offline list row; directory followed by name gives the row's path, and
 * isFolder selects folder handling.
 */
package unnamed;

/**
 * One row of the offline list: a folder, an .nga / .ngadownload file or the back item.
 */
public final class OfflineItem {
	/**
	 * Parent directory, ending with "/".
	 */
	public String directory;
	public String name;
	public boolean isFolder;

	public OfflineItem(String directory, String name, boolean isFolder) {
		this.directory = directory;
		this.name = name;
		this.isFolder = isFolder;
	}
}
