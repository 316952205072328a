/*
 * Holds the state of a fading section scroll bar over a GridView: the sections from a
 * SectionIndexer adapter, the track rectangle, hit testing, and the mapping from a Y position to a
 * section. setState starts or stops the ScrollBarHandler loop, which animates fadeAlpha and
 * invalidates gridView on every frame.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.SectionIndexer;

/**
 * Implementasi untuk Slide dan Fading Section Scrollbar
 * 
 * NOTE:
 * Fading bisa berjalan jika bisa memanggil gridView.invalidate
 * 
 */
public final class SectionScrollBar {
	// Konstanta
	public static final int STATE_NORMAL 	= 0;
	public static final int STATE_FADEIN 	= 1;
	public static final int STATE_SHOW	 	= 2;
	public static final int STATE_FADEOUT 	= 3;
	
	public float density;
	public float scaledDensity;
	
	/**
	 * Pixel sizes converted from dp in the constructor; with density 2 the bar is 40 px wide and
	 * the padding is 20 px.
	 */
	public float barWidth;
	public float padding;
	public float smallPadding;

	// State of scrollbar
	public int state = STATE_NORMAL;
	public int selectedIndex = -1;
	public boolean isDragging = false;
	
	// Grid List
	public GridView gridView = null;
	public SectionIndexer sectionIndexer = null;
	public String[] sections = null;
	
	// Scroll Bar Invalidate
	private Handler handler = new ScrollBarHandler(this);
	
	public float fadeAlpha;
	/**
	 * Must be set before contains, or sectionAt with sections present, is called; neither method
	 * checks it for null.
	 */
	public RectF trackRect;
	public int lastSectionIndex;
	public int scrollOffset;
	
	
	public SectionScrollBar(Context context, GridView gv) {
		this.density = context.getResources().getDisplayMetrics().density;
		this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		this.gridView = gv;
		
		// gridView is assigned first because setAdapter reads its adapter here.
		setAdapter(this.gridView.getAdapter());

        this.barWidth = 20 * this.density;
        this.padding = 10 * this.density;
        this.smallPadding = 5 * this.density;
	}
	
	/**
	 * mencari posisi section dengan konfigurasi berbasis posisi Y.
	 */	
	public int sectionAt(float yPos){
		// With no sections, every position maps to 0.
		if (this.sections == null || this.sections.length == 0) return 0;
		
		if(yPos < this.trackRect.top + padding) 
			return 0; // OUT OF BOUNDS SECTION
		
		if(yPos >= this.trackRect.top + this.trackRect.height() - this.padding)
			return this.sections.length -1;// OUT OF BOUNDS SECTION
		
		float trackAreaHeight = this.trackRect.height() - this.padding * 2;
		
		float sectionHeight = trackAreaHeight/this.sections.length;
		
		// E.g. a track at top 100, height 520, padding 10, with 5 sections: the area is 500, so
		// each section is 100 high. y 365 gives (365-110)/100 = 2.55, so section 2; y below 110
		// gives 0 and y of 610 or more gives 4.
		return (int) ((yPos - trackRect.top - this.padding)/sectionHeight);
	}

	public void setState(int state) {
		// Values outside 0..3 are ignored and leave the state unchanged.
		if (state < SectionScrollBar.STATE_NORMAL || state > SectionScrollBar.STATE_FADEOUT)
			return;

		this.state = state;
		switch (this.state) {
		case STATE_NORMAL:
			// NORMAL and SHOW cancel the pending frame. FADEIN starts from alpha 0 at once;
			// FADEOUT starts at full alpha after a 3000 ms hold.
			this.handler.removeMessages(0);
			break;
		case STATE_FADEIN:
			this.fadeAlpha = 0f;
			scheduleHandler(0);
			break;
		case STATE_SHOW:
			this.handler.removeMessages(0);
			break;
		case STATE_FADEOUT:
			this.fadeAlpha = 1f;
			scheduleHandler(3000);
			break;
		}
	}
	
	void scheduleHandler(long millis) {
	    // Removing first keeps at most one frame pending, so repeated calls reset the timer rather
	    // than stacking. The time is absolute on the uptime clock.
	    this.handler.removeMessages(0);
	    this.handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + millis);
	}


	// * Untuk mendeteksi jika menggunakan SectionIndexer
	public final void setAdapter(Adapter adapter) {
	    // An adapter that does not index sections leaves the earlier sections in place. The cast
	    // requires getSections to return a String[] array; otherwise it throws ClassCastException.
	    if (adapter instanceof SectionIndexer) {
	        this.sectionIndexer = (SectionIndexer) adapter;
	        this.sections = (String[]) this.sectionIndexer.getSections(); 
	    }
	}
	
	public boolean contains(float x, float y) {
		// Only the left edge bounds x, so any point right of it within the track's vertical span
		// counts as inside.
		return  x >= this.trackRect.left && y >= this.trackRect.top
				&& y <= this.trackRect.top + this.trackRect.height();
	}
}
