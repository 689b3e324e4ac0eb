/*
 * Abstract CursorAdapter that inflates item views from a stored layout id and leaves binding to
 * subclasses. Drop-down views use a second id, which starts equal to the main one.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apkmanager.stringen.v1.StringDecoder;

public abstract class LayoutCursorAdapter extends CursorAdapter {
    public LayoutInflater inflater;
    public int layoutId;
    public int dropDownLayoutId;

    @Deprecated
    public LayoutCursorAdapter(Context context, int layoutId, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.layoutId = layoutId;
        this.dropDownLayoutId = layoutId;
        // The inflater is looked up once through the context's system services and is reused for
        // every row.
        inflater = (LayoutInflater) context.getSystemService(StringDecoder._se_v1("").intern());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false, so the inflated view comes back unattached and the AdapterView
        // adds it itself.
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(dropDownLayoutId, parent, false);
    }
}
