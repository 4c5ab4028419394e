/*
 * A ListView whose touch handling measures a downward drag made while the first row is at the top,
 * and calls onRefresh when that drag ends past a threshold. Its scroll callbacks call onLoadMore
 * when a user scroll reaches the end. The refreshing and loading flags block repeat calls until
 * the owner calls stopRefresh or stopLoadMore, and the header and footer texts follow those
 * states.
 */
package frame.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header (data rows start at position 1) and a "load more" footer.
 * Pulling down past the top refreshes; tapping the footer or scrolling it into view loads more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView headerText, footerText;
	private boolean pullLoadEnable, loading, refreshing;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * lastY is -1 between gestures, and pulled is the drag distance in pixels gathered since the
	 * gesture began.
	 */
	private float lastY = -1, pulled;
	private int threshold;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		// The threshold is 60 dp: at density 2, pad is 20 px and threshold is 120 px.
		threshold = pad * 6;
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerText.setPadding(pad, pad, pad, pad);
		addHeaderView(headerText, null, false);
		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setText("加载更多");
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText);
		addFooterView(footer, null, false);
		// The view listens to its own scrolling. setOnScrollListener is not overridden, so a
		// caller's listener would replace this one and stop scroll-triggered loading.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("加载更多");
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerText.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded start, such as one after the end branch reset lastY, takes
			// its start here, so that first step counts as zero.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The pulled > 0 check lets an upward move shrink a pull already begun, and the max
			// below keeps pulled from going negative.
			if (getFirstVisiblePosition() == 0 && (pulled > 0 || dy > 0) && !refreshing) {
				pulled = Math.max(0, pulled + dy);
				headerText.setText(pulled > threshold ? "松开刷新" : "下拉刷新");
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			lastY = -1;
			if (pulled > threshold && !refreshing && listener != null) {
				refreshing = true;
				headerText.setText("正在刷新...");
				listener.onRefresh();
			}
			pulled = 0;
			break;
		}
		// Every event still reaches ListView, so normal scrolling works during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a user scroll over loaded rows loads more, not a layout pass.
		if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 2
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
