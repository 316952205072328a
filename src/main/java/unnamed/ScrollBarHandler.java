/*
 * Drives the scroll bar's fade. Each message moves fadeAlpha by a fixed fraction, redraws the grid
 * and schedules the next frame 10 ms later, stepping from FADEIN to SHOW to FADEOUT to NORMAL.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class ScrollBarHandler extends Handler {
	private SectionScrollBar scrollBar;

	ScrollBarHandler(SectionScrollBar scrollBar) {
		super();
		this.scrollBar = scrollBar;
	}

	/**
	 * Each frame covers 20% of the remaining distance. Fading in from 0 gives 1 - 0.8^n, which
	 * passes 0.9 on frame 11; fading out from 1 drops below 0.1 on frame 11.
	 */
	private double lim = .2;

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (this.scrollBar.state) {
		case SectionScrollBar.STATE_FADEIN:
			this.scrollBar.fadeAlpha += (1 - this.scrollBar.fadeAlpha) * lim;
			if (this.scrollBar.fadeAlpha > 0.9f) {
				this.scrollBar.fadeAlpha = 1f;
				this.scrollBar.setState(SectionScrollBar.STATE_SHOW);
			}
			this.scrollBar.gridView.invalidate();
			this.scrollBar.scheduleHandler(10);
			break;
		case SectionScrollBar.STATE_SHOW:
			// SHOW lasts only until the frame scheduled right after fading in. FADEOUT then holds
			// full alpha for 3000 ms before decaying.
			this.scrollBar.setState(SectionScrollBar.STATE_FADEOUT);
			break;
		case SectionScrollBar.STATE_FADEOUT:
			this.scrollBar.fadeAlpha -= this.scrollBar.fadeAlpha * lim;
			if (this.scrollBar.fadeAlpha < 0.1f) {
				this.scrollBar.fadeAlpha = 0f;
				// The frame still scheduled after reaching NORMAL matches no case, so the loop
				// stops there.
				this.scrollBar.setState(SectionScrollBar.STATE_NORMAL);
			}
			this.scrollBar.gridView.invalidate();
			this.scrollBar.scheduleHandler(10);
			break;
		}
	}
}
