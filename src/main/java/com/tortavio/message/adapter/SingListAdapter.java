/*
 * Feeds a list widget with song-list rows. setModels stores a copy of the models, getItemViewType
 * groups rows by their decoded content URL through a ViewTypePool, and getView binds each row to a
 * SingListItemView. A row's content URL must carry numeric ratio and factor query parameters,
 * which parseRatioFactor reads; a row whose URL lacks them is drawn as an empty placeholder View.
 * The highlighted flag is passed to every bind, so a change shows when rows are next drawn.
 */
package com.tortavio.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortavio.message.controller.HtmlDownloader;
import com.tortavio.message.models.SingListModel;
import com.tortavio.mychangba.view.SingListItemView;

import java.util.ArrayList;
import java.util.List;

public class SingListAdapter extends BaseAdapter {

    private Context context;
    private HtmlDownloader htmlDownloader;
    private List<SingListModel> models;
    private ViewTypePool viewTypePool = new ViewTypePool();
    private boolean highlighted = false;

    /**
     * Copies the list element by element, so later changes to the caller's list do not reach the
     * adapter; a null argument throws.
     */
    public void setModels(List<SingListModel> models) {
        List<SingListModel> m = new ArrayList<SingListModel>(models.size());
        for (int i = 0; i < models.size(); i++) {
            m.add(models.get(i));
        }
        this.models = m;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public SingListAdapter(Context context, HtmlDownloader htmlDownloader) {
        this.context = context;
        this.htmlDownloader = htmlDownloader;
    }

    @Override
    public int getCount() {
        return models != null ? models.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows with the same content URL share a type, so the widget only recycles a view into a row
     * built from the same URL; a null URL falls back to type 0.
     */
    @Override
    public int getItemViewType(int position) {
        String contentUrl = models.get(position).getDecodeContentUrl();
        return contentUrl == null ? 0 : viewTypePool.getType(contentUrl);
    }

    /**
     * Must cover every value getType can return, which is a slot index below this size.
     */
    @Override
    public int getViewTypeCount() {
        return ViewTypePool.MAX_POOL_SIZE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingListModel model = models.get(position);
        String contentUrl = model.getDecodeContentUrl();
        // A null result means the URL gives no usable layout numbers.
        double[] ratioAndFactor = parseRatioFactor(contentUrl);
        if (ratioAndFactor == null) {
            return new View(context);
        }

        SingListItemView singListItemView;
        // a recycled view may be the plain placeholder view, which cannot be reused here
        if (!(convertView instanceof SingListItemView)) {
            singListItemView = new SingListItemView(context, htmlDownloader);
        } else {
            singListItemView = (SingListItemView) convertView;
        }
        singListItemView.bindModel(model, ratioAndFactor[0], ratioAndFactor[1], highlighted);
        return singListItemView;
    }

    /**
     * Returns {ratio, factor} from the URL's query, or null when the URL is empty, not
     * hierarchical, lacks either parameter or has a non-numeric value; for example a query of
     * ratio=1.5&factor=2 gives {1.5, 2.0}.
     */
    public double[] parseRatioFactor(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) return null;
        String ratio = uri.getQueryParameter("ratio");
        String factor = uri.getQueryParameter("factor");
        if (TextUtils.isEmpty(ratio) || TextUtils.isEmpty(factor)) return null;

        double[] ratioAndFactor = new double[2];
        try {
            ratioAndFactor[0] = Double.parseDouble(ratio);
            ratioAndFactor[1] = Double.parseDouble(factor);
        } catch (NumberFormatException e) {
            return null;
        }
        return ratioAndFactor;
    }
}
