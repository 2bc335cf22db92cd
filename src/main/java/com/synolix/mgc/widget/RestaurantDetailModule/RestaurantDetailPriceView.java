/*
 * Builds a price panel for one restaurant, filled once when it is constructed. The constructor
 * stores the price entity and city id, initView inflates the layout and looks up every child view,
 * and updateView then hides or fills those views. Prices come in four ranges (lunch set, lunch
 * menu, dinner set, dinner menu), each with a min and a max string. Empty ranges collapse their
 * row, and the whole lunch or dinner block collapses when all four of its strings are empty. A
 * currency symbol chosen from the city id is then placed before or after every amount by
 * setShowPriceSymbol.
 */
package com.synolix.mgc.widget.RestaurantDetailModule;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.entity.Restaurnat.RestaurantPrice;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;

/**
 * 餐厅
 */
public class RestaurantDetailPriceView extends LinearLayout{

    private Context mContext;
    /**
     * Lower-bound amount of each range; the matching *Max field holds the upper bound, and either
     * one is hidden when its string is empty.
     */
    private TextView mTextViewRestaurantLunchSet;
    private TextView mTextViewRestaurantLunchSetMax;
    private TextView mTextViewRestaurantLunchMenu;
    private TextView mTextViewRestaurantLunchMenuMax;
    private TextView mTextViewRestaurantDinnerSet;
    private TextView mTextViewRestaurantDinnerSetMax;
    private TextView mTextViewRestaurantDinnerMenu;
    private TextView mTextViewRestaurantDinnerMenuMax;

    /**
     * Row containers, one per range, hidden entirely when both the min and the max of that range
     * are empty.
     */
    private LinearLayout mLinearLayoutLunchSetModule;
    private LinearLayout mLinearLayoutLunchMenuModule;
    private LinearLayout mLinearLayoutDinnerSetModule;
    private LinearLayout mLinearLayoutDinnerMenuModule;

    /**
     * Separators between a range's min and max, hidden whenever exactly one end of the range is
     * present.
     */
    private TextView mTextViewPriceLunchSetLine;
    private TextView mTextViewPriceLunchMenuLine;
    private TextView mTextViewPriceDinnerSetLine;
    private TextView mTextViewPriceDinnerMenuLine;

    /**
     * Before/after symbol pair for each range; setShowPriceSymbol makes exactly one view of each
     * pair visible.
     */
    private TextView mTextViewPriceLunchSetSymbolBefore;
    private TextView mTextViewPriceLunchSetSymbolAfter;
    private TextView mTextViewPriceLunchMenuSymbolBefore;
    private TextView mTextViewPriceLunchMenuSymbolAfter;
    private TextView mTextViewPriceDinnerSetSymbolBefore;
    private TextView mTextViewPriceDinnerSetSymbolAfter;
    private TextView mTextViewPriceDinnerMenuSymbolBefore;
    private TextView mTextViewPriceDinnerMenuSymbolAfter;


    /**
     * Read only inside updateView; its fields are dereferenced during construction, so it must be
     * non-null.
     */
    private RestaurantPrice mPrice;
    /**
     * May be replaced in updateView by the current city's id when it was passed in empty.
     */
    private String mCityId;

    /**
     * Builds and fills the whole view synchronously, so all data must be ready before
     * construction.
     */
    public RestaurantDetailPriceView(Context mContext, RestaurantPrice mPrice,String cityId) {
        super(mContext);
        this.mContext = mContext;
        this.mPrice = mPrice;
        this.mCityId  = cityId;
        initView();
    }

    private void initView(){

        // Attaches the layout to this view; every findViewById lookup below depends on this having
        // run first.
        inflate(mContext, R.layout.restaurant_detail_price, this);

        //初始化view
        mTextViewRestaurantLunchSet = (TextView) findViewById(R.id.text_view_restaurant_detail_price_lunch_set);
        mTextViewRestaurantLunchSetMax = (TextView) findViewById(R.id.text_view_restaurant_detail_price_lunch_set_max);
        mTextViewRestaurantLunchMenu = (TextView) findViewById(R.id.text_view_restaurant_detail_price_lunch_menu);
        mTextViewRestaurantLunchMenuMax = (TextView) findViewById(R.id.text_view_restaurant_detail_price_lunch_menu_max);
        mTextViewRestaurantDinnerSet = (TextView) findViewById(R.id.text_view_restaurant_detail_price_dinner_set);
        mTextViewRestaurantDinnerSetMax = (TextView) findViewById(R.id.text_view_restaurant_detail_price_dinner_set_max);
        mTextViewRestaurantDinnerMenu = (TextView) findViewById(R.id.text_view_restaurant_detail_price_dinner_menu);
        mTextViewRestaurantDinnerMenuMax = (TextView) findViewById(R.id.text_view_restaurant_detail_price_dinner_menu_max);

        mTextViewPriceLunchSetLine = (TextView) findViewById(R.id.text_view_price_lunch_set_line);
        mTextViewPriceLunchMenuLine = (TextView) findViewById(R.id.text_view_price_lunch_menu_line);
        mTextViewPriceDinnerSetLine = (TextView) findViewById(R.id.text_view_price_dinner_set_line);
        mTextViewPriceDinnerMenuLine = (TextView) findViewById(R.id.text_view_price_dinner_menu_line);

        mTextViewPriceLunchSetSymbolBefore = (TextView) findViewById(R.id.text_view_restaurant_detail_price_lunch_set_symbol_before);
        mTextViewPriceLunchSetSymbolAfter = (TextView) findViewById(R.id.text_view_restaurant_detail_price_lunch_set_symbol_after);
        mTextViewPriceLunchMenuSymbolBefore = (TextView) findViewById(R.id.text_view_restaurant_detail_price_lunch_menu_symbol_before);
        mTextViewPriceLunchMenuSymbolAfter = (TextView) findViewById(R.id.text_view_restaurant_detail_price_lunch_menu_symbol_after);
        mTextViewPriceDinnerSetSymbolBefore = (TextView) findViewById(R.id.text_view_restaurant_detail_price_dinner_set_symbol_before);
        mTextViewPriceDinnerSetSymbolAfter = (TextView) findViewById(R.id.text_view_restaurant_detail_price_dinner_set_symbol_after);
        mTextViewPriceDinnerMenuSymbolBefore = (TextView) findViewById(R.id.text_view_restaurant_detail_price_dinner_menu_symbol_before);
        mTextViewPriceDinnerMenuSymbolAfter = (TextView) findViewById(R.id.text_view_restaurant_detail_price_dinner_menu_symbol_after);

        mLinearLayoutLunchSetModule = (LinearLayout) findViewById(R.id.linear_layout_lunch_set_module);
        mLinearLayoutLunchMenuModule = (LinearLayout) findViewById(R.id.linear_layout_lunch_menu_module);
        mLinearLayoutDinnerSetModule = (LinearLayout) findViewById(R.id.linear_layout_dinner_set_module);
        mLinearLayoutDinnerMenuModule = (LinearLayout) findViewById(R.id.linear_layout_dinner_menu_module);

        // Called last so that every view field is already assigned before it is touched.
        updateView();
    }

    /**
     * Decides visibility and text of every price view from mPrice, then picks the currency symbol
     * placement from the city id.
     */
    private void updateView(){

        //判断数据是否有，没有就不显示
        if(StringUtils.isEmpty(mPrice.LunchSetMin)&&StringUtils.isEmpty(mPrice.LunchSetMax)&&StringUtils.isEmpty(mPrice.LunchMenuMin)&&StringUtils.isEmpty(mPrice.LunchMenuMax)){
            // Only the outer block is hidden here; the per-range checks below still run and hide
            // their own rows as well.
            findViewById(R.id.linear_layout_lunch).setVisibility(View.GONE);
        }
        if(StringUtils.isEmpty(mPrice.DinnerSetMin)&&StringUtils.isEmpty(mPrice.DinnerSetMax)&&StringUtils.isEmpty(mPrice.DinnerMenuMin)&&StringUtils.isEmpty(mPrice.DinnerMenuMax)){
            findViewById(R.id.linear_layout_dinner).setVisibility(View.GONE);
        }

        //中间横线是否显示的特殊处理
        if(StringUtils.isEmpty(mPrice.LunchSetMin)&&StringUtils.isEmpty(mPrice.LunchSetMax)){
            mLinearLayoutLunchSetModule.setVisibility(View.GONE);
        }else{
            if(StringUtils.isEmpty(mPrice.LunchSetMin)){
                mTextViewPriceLunchSetLine.setVisibility(View.GONE);
                mTextViewRestaurantLunchSet.setVisibility(View.GONE);
            }else{
                // A value that already contains a comma is shown as given; otherwise it is parsed
                // and reformatted by formatToThousandSepara. Example: "1,200" is shown unchanged,
                // while "1200" becomes the long 1200 before formatting.
                if(mPrice.LunchSetMin.contains(",")){
                    mTextViewRestaurantLunchSet.setText(mPrice.LunchSetMin);
                }else{
                    mTextViewRestaurantLunchSet.setText(StringUtils.formatToThousandSepara(parseLong(mPrice.LunchSetMin)));
                }
            }
            if(StringUtils.isEmpty(mPrice.LunchSetMax)){
                mTextViewPriceLunchSetLine.setVisibility(View.GONE);
                mTextViewRestaurantLunchSetMax.setVisibility(View.GONE);
            }else{
                if(mPrice.LunchSetMax.contains(",")){
                    mTextViewRestaurantLunchSetMax.setText(mPrice.LunchSetMax);
                }else{
                    mTextViewRestaurantLunchSetMax.setText(StringUtils.formatToThousandSepara(parseLong(mPrice.LunchSetMax)));
                }
            }

        }
        // Lunch menu range, with the same empty, separator and formatting rules as the lunch set.
        if(StringUtils.isEmpty(mPrice.LunchMenuMin)&&StringUtils.isEmpty(mPrice.LunchMenuMax)){
            mLinearLayoutLunchMenuModule.setVisibility(View.GONE);
        }else{

            if(StringUtils.isEmpty(mPrice.LunchMenuMin)){
                mTextViewPriceLunchMenuLine.setVisibility(View.GONE);
                mTextViewRestaurantLunchMenu.setVisibility(View.GONE);
            }else{
                if(mPrice.LunchMenuMin.contains(",")){
                    mTextViewRestaurantLunchMenu.setText(mPrice.LunchMenuMin);
                }else{
                    mTextViewRestaurantLunchMenu.setText(StringUtils.formatToThousandSepara(parseLong(mPrice.LunchMenuMin)));
                }
            }
            if(StringUtils.isEmpty(mPrice.LunchMenuMax)){
                mTextViewPriceLunchMenuLine.setVisibility(View.GONE);
                mTextViewRestaurantLunchMenuMax.setVisibility(View.GONE);
            }else{
                if(mPrice.LunchMenuMax.contains(",")){
                    mTextViewRestaurantLunchMenuMax.setText(mPrice.LunchMenuMax);
                }else{
                    mTextViewRestaurantLunchMenuMax.setText(StringUtils.formatToThousandSepara(parseLong(mPrice.LunchMenuMax)));
                }
            }

        }
        // Dinner set range, with the same rules as the lunch ranges.
        if(StringUtils.isEmpty(mPrice.DinnerSetMin)&&StringUtils.isEmpty(mPrice.DinnerSetMax)){
            mLinearLayoutDinnerSetModule.setVisibility(View.GONE);
        }else{

            if(StringUtils.isEmpty(mPrice.DinnerSetMin)){
                mTextViewPriceDinnerSetLine.setVisibility(View.GONE);
                mTextViewRestaurantDinnerSet.setVisibility(View.GONE);
            }else{
                if(mPrice.DinnerSetMin.contains(",")){
                    mTextViewRestaurantDinnerSet.setText(mPrice.DinnerSetMin);
                }else{
                    mTextViewRestaurantDinnerSet.setText(StringUtils.formatToThousandSepara(parseLong(mPrice.DinnerSetMin)));
                }
            }
            if(StringUtils.isEmpty(mPrice.DinnerSetMax)){
                mTextViewPriceDinnerSetLine.setVisibility(View.GONE);
                mTextViewRestaurantDinnerSetMax.setVisibility(View.GONE);
            }else{
                if(mPrice.DinnerSetMax.contains(",")){
                    mTextViewRestaurantDinnerSetMax.setText(mPrice.DinnerSetMax);
                }else{
                    mTextViewRestaurantDinnerSetMax.setText(StringUtils.formatToThousandSepara(parseLong(mPrice.DinnerSetMax)));
                }
            }


        }
        // Dinner menu range, with the same rules as the lunch ranges.
        if(StringUtils.isEmpty(mPrice.DinnerMenuMin)&&StringUtils.isEmpty(mPrice.DinnerMenuMax)){
            mLinearLayoutDinnerMenuModule.setVisibility(View.GONE);
        }else{
            if(StringUtils.isEmpty(mPrice.DinnerMenuMin)){
                mTextViewPriceDinnerMenuLine.setVisibility(View.GONE);
                mTextViewRestaurantDinnerMenu.setVisibility(View.GONE);
            }else{
                if(mPrice.DinnerMenuMin.contains(",")){
                    mTextViewRestaurantDinnerMenu.setText(mPrice.DinnerMenuMin);
                }else{
                    mTextViewRestaurantDinnerMenu.setText(StringUtils.formatToThousandSepara(parseLong(mPrice.DinnerMenuMin)));
                }
            }
            if(StringUtils.isEmpty(mPrice.DinnerMenuMax)){
                mTextViewPriceDinnerMenuLine.setVisibility(View.GONE);
                mTextViewRestaurantDinnerMenuMax.setVisibility(View.GONE);
            }else{
                if(mPrice.DinnerMenuMax.contains(",")){
                    mTextViewRestaurantDinnerMenuMax.setText(mPrice.DinnerMenuMax);
                }else{
                    mTextViewRestaurantDinnerMenuMax.setText(StringUtils.formatToThousandSepara(parseLong(mPrice.DinnerMenuMax)));
                }
            }

        }



        //需要设置币种,
        if(TextUtils.isEmpty(mCityId)){
            // An empty city id falls back to the Id returned by
            // PreferencesUtils.getCurrentCityInfo().
            mCityId = PreferencesUtils.getCurrentCityInfo().Id;
        }
        // equals is called on mCityId, so it must be non-null after the fallback. Three fixed ids
        // each get their own symbol string, with a leading space, shown after the amount; any
        // other id gets restaurant_detail_price_before shown in front of the amount with no space.
        if(mCityId.equals("ECCFF058-9506-4187-536C-EE8A39B5D79D")){
            setShowPriceSymbol(false, " " + mContext.getString(R.string.restaurant_detail_price_symbol_HK));
        }else if(mCityId.equals("38E469DD-34B7-347A-9C77-D0B1F326B0C5")){
            setShowPriceSymbol(false," " + mContext.getString(R.string.restaurant_detail_price_symbol_MA));
        }else if(mCityId.equals("834FA3FA-1B9F-4771-B43B-A43F3FE940CC")){
            setShowPriceSymbol(false, " " + mContext.getString(R.string.restaurant_detail_price_symbol_TB));
        }else{
            setShowPriceSymbol(true, mContext.getString(R.string.restaurant_detail_price_before));
        }


    }

    /**
     * Applies one symbol to all four ranges at once, even to ranges whose rows are hidden; their
     * GONE containers keep those symbols off screen. isBefore true shows the before views and
     * hides the after views, and false does the reverse.
     */
    private void setShowPriceSymbol(boolean isBefore,String symbol){
        /**
         * 符号
         */
        if(isBefore){
            mTextViewPriceLunchSetSymbolBefore.setVisibility(View.VISIBLE);
            mTextViewPriceLunchMenuSymbolBefore.setVisibility(View.VISIBLE);
            mTextViewPriceDinnerSetSymbolBefore.setVisibility(View.VISIBLE);
            mTextViewPriceDinnerMenuSymbolBefore.setVisibility(View.VISIBLE);
            mTextViewPriceLunchSetSymbolAfter.setVisibility(View.GONE);
            mTextViewPriceLunchMenuSymbolAfter.setVisibility(View.GONE);
            mTextViewPriceDinnerSetSymbolAfter.setVisibility(View.GONE);
            mTextViewPriceDinnerMenuSymbolAfter.setVisibility(View.GONE);

            mTextViewPriceLunchSetSymbolBefore.setText(symbol);
            mTextViewPriceLunchMenuSymbolBefore.setText(symbol);
            mTextViewPriceDinnerSetSymbolBefore.setText(symbol);
            mTextViewPriceDinnerMenuSymbolBefore.setText(symbol);
        }else{

            mTextViewPriceLunchSetSymbolBefore.setVisibility(View.GONE);
            mTextViewPriceLunchMenuSymbolBefore.setVisibility(View.GONE);
            mTextViewPriceDinnerSetSymbolBefore.setVisibility(View.GONE);
            mTextViewPriceDinnerMenuSymbolBefore.setVisibility(View.GONE);
            mTextViewPriceLunchSetSymbolAfter.setVisibility(View.VISIBLE);
            mTextViewPriceLunchMenuSymbolAfter.setVisibility(View.VISIBLE);
            mTextViewPriceDinnerSetSymbolAfter.setVisibility(View.VISIBLE);
            mTextViewPriceDinnerMenuSymbolAfter.setVisibility(View.VISIBLE);

            mTextViewPriceLunchSetSymbolAfter.setText(symbol);
            mTextViewPriceLunchMenuSymbolAfter.setText(symbol);
            mTextViewPriceDinnerSetSymbolAfter.setText(symbol);
            mTextViewPriceDinnerMenuSymbolAfter.setText(symbol);
        }

    }

    /**
     * Parses a plain integer string. Anything Long.parseLong rejects, such as "12.5" or "1 200",
     * yields 0 after the stack trace is printed, so a bad value is shown as a formatted 0 instead
     * of throwing.
     */
    private long parseLong(String temp){
        // Default returned when parsing fails.
        long returnTemp = 0;
        try{
            returnTemp = Long.parseLong(temp);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return returnTemp;
    }
}
