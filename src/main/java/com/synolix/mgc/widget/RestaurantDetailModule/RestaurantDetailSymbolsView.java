/*
 * Renders a restaurant's symbols and wine symbol from one RestaurantSymbolAndStar entity, in a
 * single pass at construction. More than two symbols go into the SymbolGridView through a
 * SymbolGridViewAdapter. One or two symbols are written into fixed first and second rows, each
 * with an icon and a name, and the grid is hidden. The wine icon and both row icons use the shared
 * typeface from MGCApplication, so their Icon strings are drawn in that font.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.adapter.SymbolGridViewAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Restaurnat.RestaurantSymbolAndStar;
import com.synolix.mgc.widget.SymbolGridView;

/**
 * 餐厅详情 标签、酒水
 */
public class RestaurantDetailSymbolsView extends LinearLayout{

    private Context mContext;

    /**
     * SymbolList must be non-null because updateView calls size() on it; WineSymbol may be null.
     */
    private RestaurantSymbolAndStar mRestaurantSymbolAndStar;

    private SymbolGridView mGridView;

    /** 酒水列表 */
    private TextView mTextViewWine;
    private TextView mTextViewWineContent;

    private LinearLayout mLinearLayoutLessParent;
    private LinearLayout mLinearLayoutFirstParent;
    private LinearLayout mLinearLayoutSecondParent;

    private TextView mTextViewFirstIcon;
    private TextView mTextViewFirstContent;
    private TextView mTextViewSecondIcon;
    private TextView mTextViewSecondContent;

    /**
     * Inflates, looks up views and fills them immediately, so the entity must be fully loaded
     * before construction.
     */
    public RestaurantDetailSymbolsView(Context mContext, RestaurantSymbolAndStar mRestaurantSymbolAndStar) {
        super(mContext);
        this.mContext = mContext;
        this.mRestaurantSymbolAndStar = mRestaurantSymbolAndStar;
        initView();
    }

    private void initView(){
        inflate(this.mContext, R.layout.restaurant_detail_symbols,this);

        mGridView = (SymbolGridView) findViewById(R.id.grid_view_symbols);
        mTextViewWine = (TextView) findViewById(R.id.text_view_restaurant_detail_symbol_wine);
        mTextViewWineContent = (TextView) findViewById(R.id.text_view_restaurant_detail_symbol_wine_content);

        mLinearLayoutLessParent = (LinearLayout) findViewById(R.id.linear_layout_less_parent);
        mLinearLayoutFirstParent = (LinearLayout) findViewById(R.id.linear_layout_first);
        mLinearLayoutSecondParent = (LinearLayout) findViewById(R.id.linear_layout_second);

        mTextViewFirstIcon = (TextView) findViewById(R.id.text_view_symbol_first_icon);
        mTextViewFirstContent = (TextView) findViewById(R.id.text_view_symbol_first_content);
        mTextViewSecondIcon = (TextView) findViewById(R.id.text_view_symbol_second_icon);
        mTextViewSecondContent = (TextView) findViewById(R.id.text_view_symbol_second_content);

        mTextViewWine.setTypeface(MGCApplication.getTypeFace());
        mTextViewFirstIcon.setTypeface(MGCApplication.getTypeFace());
        mTextViewSecondIcon.setTypeface(MGCApplication.getTypeFace());

        updateView();
    }

    private void updateView(){
        //标签
        int size = mRestaurantSymbolAndStar.SymbolList.size();
        // The symbol count picks the display mode. With 3 or more symbols, the grid adapter gets
        // the whole list and the two fixed rows are not touched. With 2, both rows are filled;
        // with 1, only the first row is filled and the second is hidden. With 0, no row is set
        // visible.
        if(size>2){
            SymbolGridViewAdapter adapter = new SymbolGridViewAdapter(mContext, mRestaurantSymbolAndStar.SymbolList);
            mGridView.setAdapter(adapter);
        }else{
            if(size>0){
                mLinearLayoutLessParent.setVisibility(View.VISIBLE);
                mLinearLayoutFirstParent.setVisibility(View.VISIBLE);
                mTextViewFirstIcon.setText(mRestaurantSymbolAndStar.SymbolList.get(0).Icon);
                mTextViewFirstContent.setText(mRestaurantSymbolAndStar.SymbolList.get(0).Name);
                if(size==1){
                    mLinearLayoutSecondParent.setVisibility(View.GONE);
                }else{
                    mLinearLayoutSecondParent.setVisibility(View.VISIBLE);
                    mTextViewSecondIcon.setText(mRestaurantSymbolAndStar.SymbolList.get(1).Icon);
                    mTextViewSecondContent.setText(mRestaurantSymbolAndStar.SymbolList.get(1).Name);
                }
            }
            // The grid is hidden for 0, 1 or 2 symbols, so only the fixed rows can show them.
            mGridView.setVisibility(View.GONE);
        }

        //酒水
        if(mRestaurantSymbolAndStar.WineSymbol == null){
            mTextViewWineContent.setVisibility(View.GONE);;
            mTextViewWine.setVisibility(View.GONE);;
        }else{
            mTextViewWineContent.setText(mRestaurantSymbolAndStar.WineSymbol.Name);
            mTextViewWine.setText(mRestaurantSymbolAndStar.WineSymbol.Icon);
        }
    }
}
