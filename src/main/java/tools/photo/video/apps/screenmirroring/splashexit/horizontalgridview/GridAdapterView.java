package tools.photo.video.apps.screenmirroring.splashexit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A view that shows the items of an adapter and reports taps on them to its OnItemClickListener.
 */
public abstract class GridAdapterView<T extends Adapter> extends HorizontalScrollView {

    OnItemClickListener onItemClickListener;

    public GridAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(GridAdapterView<?> parent, View view, int position, long id);
    }
}
