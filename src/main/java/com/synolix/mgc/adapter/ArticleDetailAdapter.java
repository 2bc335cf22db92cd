/*
 * Binds a list of article content blocks to list rows, with one row kind per block type: text,
 * image, linked restaurant card, link, embedded video, title, author info and a closing logo. Each
 * block's type code picks both the layout and the holder that getView builds or reuses. The
 * block's Value string, sometimes comma-separated, then fills that holder's views. Restaurant rows
 * look up their record through DbService by the stored id, and image rows resize their view to the
 * picture's proportions once loading finishes. The last bound video WebView sits in a field shared
 * by the row click handler, stopVideoVoice and the VideoClick callback, so the host registers
 * setVideoClick before video rows are clicked and calls stopVideoVoice when playback must pause.
 */
package com.synolix.mgc.adapter;

import android.app.Activity;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.widget.CircleImageView;

import java.util.List;

/**
 * Adapter over a list reference owned by the caller; setData swaps the whole reference rather than
 * editing its contents.
 */
public class ArticleDetailAdapter extends BaseAdapter {
    /**
     * Row type codes, compared against contentType.value() of each block. getView throws
     * ApplicationException for any value not listed here, so a new block type needs a constant and
     * a case in all three switches of getView.
     */
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int RESTAURANT = 3;
    public static final int LINK = 4;
    public static final int VIDEO = 5;
    public static final int TITTLE = 7;
    public static final int BASIC = 8;
    public static final int BOTTOM_LOGO = 9;
    /**
     * Backing blocks in display order. List positions index straight into this list, and getCount
     * reads its size, so it must be non-null before the list view asks for a count.
     */
    private List<ContentValueNormal> mData;
    private Context mContext;
    /**
     * Most recently bound video WebView, overwritten on each bind of a video row with a non-empty
     * URL. With several video rows it points at whichever was bound last, and the click handler
     * and stopVideoVoice both act on that view.
     */
    private WebView mVideoView;
    /**
     * Optional listener; while it is null, clicks on video rows only pause the shared WebView.
     */
    private VideoClick mVideoClick;

    public ArticleDetailAdapter(Context context, List<ContentValueNormal> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Replaces the list reference and asks attached views to redraw against the new contents.
     */
    public void setData(List<ContentValueNormal> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The block's own type code is the recycling key, so ListView only hands back a
        // convertView that was inflated for the same type.
        return mData.get(position).contentType.value();
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie between 0 and count minus 1.
        // The codes reach 9, so a count of 10 keeps them all in range.
        return 10;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only image, restaurant and link rows can be selected or clicked through the list.
        // BaseAdapter returns true for those, and every other type returns false.
        switch (getItemViewType(position)) {
            case IMAGE:
            case RESTAURANT:
            case LINK:
                return super.isEnabled(position);
            default:
                break;
        }

        return false;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id names a slot rather than a particular block across
        // setData calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Exactly one of these holders is assigned, the one matching type; each later branch reads
        // only its own holder.
        int type = getItemViewType(i);
        TextHolder textHolder = null;
        ImageHolder imageHolder = null;
        RestaurantHolder restaurantHolder = null;
        LinkHolder linkHolder = null;
        VideoHolder videoHolder = null;
        TittleTextHolder tittleTextHolder = null;
        BasicInfoHolder basicInfoHolder = null;
        // Fresh row: inflate the layout for this type, collect its child views into a holder and
        // store the holder as the view's tag for reuse.
        if (view == null) {
            switch (type) {
                case TEXT:
                    textHolder = new TextHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.article_detail_text_module, null);
                    TextView textViewContent = (TextView) view.findViewById(R.id.text_view_article_text_content);
                    textHolder.textViewContent = textViewContent;
                    view.setTag(textHolder);
                    break;
                case IMAGE:
                    imageHolder = new ImageHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.article_detail_image_module, null);
                    ImageView imageViewContent = (ImageView) view.findViewById(R.id.image_view_article_detail_image);
                    imageHolder.imageViewContent = imageViewContent;
                    view.setTag(imageHolder);
                    break;
                case RESTAURANT:
                    restaurantHolder = new RestaurantHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.article_detail_list_item_restaurant, null);
                    restaurantHolder.mParentContainerLl = (LinearLayout) view.findViewById(R.id.parent_container_ll);
                    restaurantHolder.mTextViewName = (TextView) view.findViewById(R.id.text_view_home_page_restaurant_name);
                    restaurantHolder.mImageView = (ImageView) view.findViewById(R.id.image_view_home_page_restaurant);
                    restaurantHolder.mTextViewStar = (TextView) view.findViewById(R.id.text_view_home_page_restaurant_star);
                    restaurantHolder.mTextViewPrice = (TextView) view.findViewById(R.id.text_view_home_page_restaurant_price);
                    restaurantHolder.mTextViewAddress = (TextView) view.findViewById(R.id.text_view_home_page_restaurant_address);
                    restaurantHolder.mTextViewDistance = (TextView) view.findViewById(R.id.text_view_home_page_restaurant_distance);
                    restaurantHolder.mLinearLayoutDistanceParent = (LinearLayout) view.findViewById(R.id.linear_layout_distance_parent);
                    restaurantHolder.mTextViewMinPriceSymbol = (TextView) view.findViewById(R.id.text_view_min_price_symbol);
                    restaurantHolder.mTextViewMinPriceTitle = (TextView) view.findViewById(R.id.text_view_min_price_title);
                    restaurantHolder.mImageViewWish = (ImageView) view.findViewById(R.id.image_view_home_page_wish);
                    restaurantHolder.mImageViewEaten = (ImageView) view.findViewById(R.id.image_view_home_page_eaten);
                    restaurantHolder.mTextViewEaten = (TextView) view.findViewById(R.id.text_view_eaten);
                    restaurantHolder.mImageViewSet = (ImageView) view.findViewById(R.id.image_view_set);
                    view.setTag(restaurantHolder);
                    break;
                case LINK:
                    linkHolder = new LinkHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.article_detail_link_module, null);
                    TextView textViewLink = (TextView) view.findViewById(R.id.text_view_article_detail_link);
                    linkHolder.textViewLink = textViewLink;
                    linkHolder.mImageViewLink = (ImageView) view.findViewById(R.id.image_view_article_detail_link);
                    view.setTag(linkHolder);
                    break;
                case VIDEO:
                    videoHolder = new VideoHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.article_detail_video_module, null);
                    WebView webViewVideo = (WebView) view.findViewById(R.id.web_view_video);
                    videoHolder.webViewVideo = webViewVideo;
                    view.setTag(videoHolder);
                    break;
                case TITTLE:
                    tittleTextHolder = new TittleTextHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.article_detail_tittle_module, null);
                    TextView textViewTittle = (TextView) view.findViewById(R.id.text_view_article_detail_tittle);
                    tittleTextHolder.textViewTittle = textViewTittle;
                    TextView textViewSubtitle = (TextView) view.findViewById(R.id.text_view_article_detail_sub_tittle);
                    tittleTextHolder.textViewSubtitle = textViewSubtitle;
                    TextView textViewPublishTime = (TextView) view.findViewById(R.id.text_view_article_detail_publish_time);
                    tittleTextHolder.textViewPublishTime = textViewPublishTime;
                    TextView textViewAuthor = (TextView) view.findViewById(R.id.text_view_author_name);
                    tittleTextHolder.textViewAuthorName = textViewAuthor;
                    view.setTag(tittleTextHolder);
                    break;
                case BASIC:
                    basicInfoHolder = new BasicInfoHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.article_detail_basic_info, null);
                    CircleImageView imageView = (CircleImageView) view.findViewById(R.id.circle_image_view_avatar);
                    basicInfoHolder.avatarImage = imageView;
                    TextView mTextViewName = (TextView) view.findViewById(R.id.text_view_article_detail_basic_name);
                    basicInfoHolder.mTextViewName = mTextViewName;
                    TextView mTextViewContent = (TextView) view.findViewById(R.id.text_view_article_detail_basic_content);
                    basicInfoHolder.mTextViewContent = mTextViewContent;
                    view.setTag(basicInfoHolder);
                    break;
                case BOTTOM_LOGO:
                    // The logo row reuses ImageHolder, which is why the reuse branch below treats
                    // IMAGE and BOTTOM_LOGO alike.
                    imageHolder = new ImageHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.detail_bottom_logo, null);
                    ImageView bottomLogo = (ImageView) view.findViewById(R.id.image_view_bottom_logo);
                    imageHolder.imageViewContent = bottomLogo;
                    view.setTag(imageHolder);
                    break;
                default:
                    // Reached for any code without a constant above, for example a block whose
                    // value() is 6.
                    throw new ApplicationException("UnKnow Item Type: " + type);
            }
        } else {
            // Reused row: the tag casts hold because recycling is keyed by the same type code, so
            // the tag stored at inflation is the holder class this branch expects.
            switch (type) {
                case TEXT:
                    textHolder = (TextHolder) view.getTag();
                    break;
                case BASIC:
                    basicInfoHolder = (BasicInfoHolder) view.getTag();
                    break;
                case RESTAURANT:
                    restaurantHolder = (RestaurantHolder) view.getTag();
                    break;
                case LINK:
                    linkHolder = (LinkHolder) view.getTag();
                    break;
                case VIDEO:
                    videoHolder = (VideoHolder) view.getTag();
                    break;
                case TITTLE:
                    tittleTextHolder = (TittleTextHolder) view.getTag();
                    break;
                case IMAGE:
                case BOTTOM_LOGO:
                    imageHolder = (ImageHolder) view.getTag();
                    break;
                default:
                    throw new ApplicationException("UnKnow Item Type: " + type);
            }
        }
        // Binding phase: fill the holder chosen above from this block's Value.
        final ContentValueNormal contentValueNormal = mData.get(i);
        switch (type) {
            case TEXT:
                if (!StringUtils.isEmpty(contentValueNormal.Value)) {
                    textHolder.textViewContent.setText(contentValueNormal.Value);
                }
                break;
            case BASIC:
                // Value is comma-separated as avatar path, display name, description. For
                // "a.jpg,Ann,Chef" the avatar loads from the image base URL joined with a.jpg and
                // both texts show. For ",Ann,Chef" the default avatar resource is set instead.
                // Parts past the third are ignored by the switch. Because split drops trailing
                // empty strings, "a.jpg,," yields one part and the name and description views are
                // not visited.
                String[] cellText = contentValueNormal.Value.split(",");
                for (int j = 0; j < cellText.length; j++) {
                    switch (j) {
                        case 0:
                            if (TextUtils.isEmpty(cellText[0])) {
                                basicInfoHolder.avatarImage.setImageResource(R.mipmap.user_info_avatar_default_image);
                            } else {
                                basicInfoHolder.avatarImage.setVisibility(View.VISIBLE);
                                // Relative paths are joined to the configured image base URL; the
                                // same join serves restaurant thumbnails, link images and article
                                // images.
                                String url = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, cellText[0]);
                                MGCApplication.getImageLoader().displayImage(url, basicInfoHolder.avatarImage, MGCApplication.getImageLoaderOptions());
                            }
                            break;
                        case 1:
                            if (TextUtils.isEmpty(cellText[1])) {
                                basicInfoHolder.mTextViewName.setVisibility(View.GONE);
                            } else {
                                basicInfoHolder.mTextViewName.setVisibility(View.VISIBLE);
                                basicInfoHolder.mTextViewName.setText(cellText[1]);
                            }
                            break;
                        case 2:
                            if (TextUtils.isEmpty(cellText[2])) {
                                basicInfoHolder.mTextViewContent.setVisibility(View.GONE);
                            } else {
                                basicInfoHolder.mTextViewContent.setVisibility(View.VISIBLE);
                                basicInfoHolder.mTextViewContent.setText(cellText[2]);
                            }
                            break;
                    }
                }
                break;
            case RESTAURANT:
                // Value holds a restaurant id, which is the key for the database lookup below.
                if (!StringUtils.isEmpty(contentValueNormal.Value)) {
                    DbService.getInstance(mContext);
                    List<RestaurantListEntity> cityList = ListUtils.transListsToListEntities(DbService.queryAllCityRestaurantById(contentValueNormal.Value));
                    // Only the first matching record is shown; an empty result hides the whole
                    // card container instead.
                    if (cityList.size() > 0) {
                        restaurantHolder.mParentContainerLl.setVisibility(View.VISIBLE);

                        RestaurantListEntity entity = cityList.get(0);

                        restaurantHolder.mTextViewStar.setTypeface(MGCApplication.getTypeFace());
                        if (StringUtils.isEmpty(entity.thumbnail)) {
                            restaurantHolder.mImageView.setImageResource(R.mipmap.default_image_big);
                        } else {
                            String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, entity.thumbnail);
                            MGCApplication.getImageLoader().displayImage(imageUrl, restaurantHolder.mImageView, MGCApplication.getImageLoaderOptions());
                        }

                        restaurantHolder.mTextViewName.setText(entity.name);

                        // Wish icon and eaten label are only updated for a logged-in user.
                        if (PreferencesUtils.isLogin()) {// wish and eaten
                            // flags
                            if (entity.wish) {
                                restaurantHolder.mImageViewWish.setImageResource(R.mipmap.homepage_wish_selected);
                            } else {
                                restaurantHolder.mImageViewWish.setImageResource(R.mipmap.homepage_wish_normal);
                            }

                            if (entity.eaten) {
                                restaurantHolder.mTextViewEaten.setVisibility(View.VISIBLE);
                            } else {
                                restaurantHolder.mTextViewEaten.setVisibility(View.GONE);
                            }
                        }

                        // The set indicator follows has_set whether or not a user is logged in.
                        if (entity.has_set) {
                            restaurantHolder.mImageViewSet.setVisibility(View.VISIBLE);
                        } else {
                            restaurantHolder.mImageViewSet.setVisibility(View.GONE);
                        }

                        // A non-empty icon string is drawn in the app's custom typeface at the
                        // larger size. Otherwise the star name is shown in the default typeface at
                        // the smaller size.
                        String starIcon = ListUtils.getStarIcon(entity.star);
                        if (!StringUtils.isEmpty(starIcon)) {
                            restaurantHolder.mTextViewStar.setTextSize(CommonUtil.dip2px(mContext, 5));
                            restaurantHolder.mTextViewStar.setTypeface(MGCApplication.getTypeFace());
                            restaurantHolder.mTextViewStar.setText(starIcon);
                        } else {
                            restaurantHolder.mTextViewStar.setTypeface(Typeface.DEFAULT);
                            restaurantHolder.mTextViewStar.setTextSize(CommonUtil.dip2px(mContext, 4));
                            restaurantHolder.mTextViewStar.setText(ListUtils.getStarName(entity.star));
                        }

                        LocationService.setLocationView(restaurantHolder.mLinearLayoutDistanceParent);

                        setMinPriceView(restaurantHolder, entity);

                        restaurantHolder.mTextViewAddress.setText(entity.address);

                        // Distance is computed from the stored coordinate. A result of exactly "0
                        // m" hides the distance row, and any other result shows it with the text.
                        // An empty coordinate skips this block and leaves the row's visibility as
                        // it was.
                        if (!StringUtils.isEmpty(entity.coordinateAmap)) {
                            String distance = StringUtils.getDistance(entity.coordinateAmap);
                            if (distance.equals("0 m")) {
                                restaurantHolder.mLinearLayoutDistanceParent.setVisibility(View.GONE);
                            } else {
                                restaurantHolder.mLinearLayoutDistanceParent.setVisibility(View.VISIBLE);
                                restaurantHolder.mTextViewDistance.setText(StringUtils.getDistance(entity.coordinateAmap));
                            }
                        }
                    } else {
                        restaurantHolder.mParentContainerLl.setVisibility(View.GONE);
                    }

                }
                break;
            case LINK:
                // The value is a comma-separated list where index 1 is the link text and index 2
                // the image path. Fewer than three parts throws ArrayIndexOutOfBoundsException.
                // Note that a split limit of -1 keeps trailing empty strings, so "a,b," has three
                // parts.
                String[] str = contentValueNormal.Value.split(",", -1);
                if (str[2].equals("")) {
                    linkHolder.mImageViewLink.setVisibility(View.GONE);
                } else {
                    linkHolder.mImageViewLink.setVisibility(View.VISIBLE);
                    String imageUrl = str[2];
                    String baseUrl = PreferencesUtils.getSystemConfig().BaseUrlImage;
                    String url = UrlUtility.combine(baseUrl, imageUrl);
                    MGCApplication.getImageLoader().displayImage(url, linkHolder.mImageViewLink, MGCApplication.getImageLoaderOptions());
                }
                // An empty link text hides the text view. For "x,Menu," the text shows Menu and
                // the image is hidden, and index 0 is never read.
                if (str[1].equals("")) {
                    linkHolder.textViewLink.setVisibility(View.GONE);
                } else {
                    linkHolder.textViewLink.setVisibility(View.VISIBLE);
                    linkHolder.textViewLink.setText(str[1]);
                }
                break;
            case VIDEO:
                // Held in a final local so the click listener captures this row's URL rather than
                // a later row's.
                final String videoUrl = contentValueNormal.Value;
                if (!StringUtils.isEmpty(contentValueNormal.Value)) {
                    // The page is loaded first and the settings applied after it. Both steps
                    // repeat on every bind, and the bound WebView then becomes the shared
                    // mVideoView.
                    videoHolder.webViewVideo.loadUrl(contentValueNormal.Value);
                    setVideoSettings(videoHolder.webViewVideo);
                    mVideoView = videoHolder.webViewVideo;
                }
                // The listener is replaced on every bind. A click pauses mVideoView, which is the
                // last bound video view and not necessarily this row's, then passes it with this
                // row's URL to the callback.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mVideoView != null) {
                            mVideoView.onPause();
                        }
                        if (mVideoClick != null) {
                            mVideoClick.setVideoStart(mVideoView, videoUrl);
                        }
                    }
                });
                break;
            case TITTLE:
                // Value is comma-separated as title, subtitle, publish time and an optional fourth
                // part for the author. At least three parts must remain after split, since indexes
                // 1 and 2 are read without a length check. For "Title,,stamp" the subtitle is
                // hidden, the publish time shows and the author is hidden because there are only
                // three parts.
                String[] cellText1 = contentValueNormal.Value.split(",");
                if (!StringUtils.isEmpty(cellText1[0])) {
                    tittleTextHolder.textViewTittle.setText(cellText1[0]);
                } else {
                    tittleTextHolder.textViewTittle.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(cellText1[1])) {
                    tittleTextHolder.textViewSubtitle.setText(cellText1[1]);
                } else {
                    tittleTextHolder.textViewSubtitle.setVisibility(View.GONE);
                }

                tittleTextHolder.textViewPublishTime.setText(cellText1[2]);

                // The author shows only when exactly four parts exist and the fourth is non-empty;
                // any other count hides it.
                if (cellText1.length == 4) {
                    if (!StringUtils.isEmpty(cellText1[3])) {
                        tittleTextHolder.textViewAuthorName.setText(cellText1[3]);
                    } else {
                        tittleTextHolder.textViewAuthorName.setVisibility(View.GONE);
                    }
                } else {
                    tittleTextHolder.textViewAuthorName.setVisibility(View.GONE);
                }
                break;
            case IMAGE:
                // The placeholder is set first, so a recycled view shows it instead of the
                // previous row's picture while the new one loads.
                imageHolder.imageViewContent.setImageResource(R.mipmap.default_image_big);
                if (!StringUtils.isEmpty(contentValueNormal.Value)) {
                    final String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, contentValueNormal.Value);
                    // The URL is stored as the image view's tag, and the completion check compares
                    // the loaded URL against it. A load that finishes after the view was rebound
                    // to another URL is therefore dropped.
                    imageHolder.imageViewContent.setTag(imageUrl);
                    final ImageHolder finalImageHolder = imageHolder;
                    // loadImage fetches without a target view, so sizing the view and setting the
                    // bitmap both happen in onLoadingComplete.
                    MGCApplication.getImageLoader().loadImage(imageUrl, MGCApplication.getImageLoaderOptions(),
                            new ImageLoadingListener() {

                                // Start, failure and cancellation are not acted on, so a failed
                                // load leaves the placeholder in place.
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    if (finalImageHolder.imageViewContent.getTag() != null && s.equals(finalImageHolder.imageViewContent.getTag())) {
                                        // Picture size is parsed from the Value path, width at
                                        // index 0 and height at index 1. The view gets full width
                                        // and a height scaled to the window: a 1080-pixel window
                                        // and an 800x600 picture give 1080*600/800 = 810. A 7 dp
                                        // margin is applied on every side.
                                        String[] sizeArr = StringUtils.getPictureSize(contentValueNormal.Value);
                                        if (sizeArr != null && sizeArr.length > 0) {
                                            // The adapter's context must be an Activity here,
                                            // otherwise the cast throws ClassCastException.
                                            int windowWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
                                            Integer imageHeight = Integer.valueOf(sizeArr[1]);
                                            Integer imageWidth = Integer.valueOf(sizeArr[0]);
                                            // Multiplication runs before the int division, so the
                                            // result is truncated only once. A parsed width of
                                            // zero throws ArithmeticException.
                                            int originalHW = windowWidth * imageHeight / imageWidth;
                                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, originalHW);
                                            int dp = CommonUtil.dip2px(mContext, 7);
                                            param.setMargins(dp, dp, dp, dp);
                                            finalImageHolder.imageViewContent.setLayoutParams(param);
                                        }
                                        finalImageHolder.imageViewContent.setImageBitmap(bitmap);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                }
                break;
            case BOTTOM_LOGO:
                // The logo row carries no data of its own and always shows the bundled logo
                // resource.
                imageHolder.imageViewContent.setImageResource(R.mipmap.detail_bottom_logo2);
                break;
            default:
                throw new ApplicationException("UnKnow Item Type: " + type);

        }
        return view;
    }

    /**
     * Picks the price label from the first non-empty of the dinner menu, dinner set, lunch menu
     * and lunch set minimums, falling back to the dinner menu label. For an empty DinnerMenuMin
     * and a DinnerSetMin of "300", the dinner set label is used. The amount shown always comes
     * from entity.price, not from the field that chose the label.
     */
    private void setMinPriceView(RestaurantHolder holder, RestaurantListEntity entity) {
        String price = entity.price;
        String title = "";
        if (!StringUtils.isEmpty(entity.DinnerMenuMin)) {
            title = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        } else if (!StringUtils.isEmpty(entity.DinnerSetMin)) {
            title = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_set_price);
        } else if (!StringUtils.isEmpty(entity.LunchMenuMin)) {
            title = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_menu_price);
        } else if (!StringUtils.isEmpty(entity.LunchSetMin)) {
            title = mContext.getResources().getString(R.string.restaurant_detail_lunch_mini_set_price);
        } else {
            title = mContext.getResources().getString(R.string.restaurant_detail_dinner_mini_menu_price);
        }

        // With a price, the symbol view shows beside the amount. Without one, a no-data string
        // takes the amount's place and the symbol is hidden, while the label is still set.
        if (!StringUtils.isEmpty(price)) {
            holder.mTextViewMinPriceSymbol.setVisibility(View.VISIBLE);
            holder.mTextViewMinPriceTitle.setText(title);
            holder.mTextViewPrice.setText(price);
        } else {
            holder.mTextViewMinPriceTitle.setText(title);
            holder.mTextViewPrice.setText(R.string.homepage_restaurant_list_min_price_no_data);
            holder.mTextViewMinPriceSymbol.setVisibility(View.GONE);
        }
    }

    /**
     * Configures a video WebView for wide-viewport pages with JavaScript, plugins, geolocation and
     * DOM storage. Database and app cache files go under the app cache directory, and cached
     * content is preferred over the network.
     */
    private void setVideoSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);// 可用JS
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(mContext.getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(mContext.getCacheDir().getAbsolutePath());
        webSettings.setAppCacheMaxSize(Integer.MAX_VALUE);


        webView.requestFocus();
        // Both full-screen callbacks are empty, so a page's request to enter full screen produces
        // no custom view.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }

            @Override
            public void onHideCustomView() {
            }
        });
        // Every navigation stays inside this WebView: the URL is loaded into the same view, and
        // returning false lets the WebView proceed with it as well.
        webView.setWebViewClient(new WebViewClient() {
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

        });
    }

    /**
     * Pauses only the last bound video WebView; video rows bound earlier keep their own state.
     */
    public void stopVideoVoice() {
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    /**
     * Registers the receiver of video row clicks; passing null stops the callbacks.
     */
    public void setVideoClick(VideoClick videoClick) {
        mVideoClick = videoClick;
    }

    /**
     * Receives the shared video WebView, already paused, and the clicked row's URL. The WebView is
     * null if no video row with a non-empty URL has been bound yet.
     */
    public interface VideoClick {
        void setVideoStart(WebView webView, String videoUrl);
    }

    /**
     * Holders cache a row's child views so a reused row binds without repeating findViewById; this
     * one serves plain text rows.
     */
    static class TextHolder {
        private TextView textViewContent;
    }

    /**
     * Shared by article image rows and the bottom logo row.
     */
    static class ImageHolder {
        private ImageView imageViewContent;
    }

    /**
     * Views of the restaurant card, filled from the first database match for the block's id.
     */
    static class RestaurantHolder {
        private LinearLayout mParentContainerLl;
        private TextView mTextViewName;
        private ImageView mImageView;
        private TextView mTextViewStar;
        private TextView mTextViewPrice;
        private TextView mTextViewAddress;
        private TextView mTextViewDistance;
        private LinearLayout mLinearLayoutDistanceParent;
        private TextView mTextViewMinPriceSymbol;
        private TextView mTextViewMinPriceTitle;
        private ImageView mImageViewWish;
        private ImageView mImageViewEaten;
        private TextView mTextViewEaten;
        private ImageView mImageViewSet;
    }

    /**
     * Link text and link image, filled from parts 1 and 2 of the Value.
     */
    static class LinkHolder {
        private TextView textViewLink;
        private ImageView mImageViewLink;
    }

    /**
     * The embedded player view whose last bound instance becomes mVideoView.
     */
    static class VideoHolder {
        private WebView webViewVideo;
    }

    /**
     * Title, subtitle, publish time and author texts, matching the first four comma-separated
     * parts of the Value.
     */
    static class TittleTextHolder {
        private TextView textViewTittle;
        private TextView textViewSubtitle;
        private TextView textViewPublishTime;
        private TextView textViewAuthorName;
    }

    /**
     * Avatar, name and description views for the author info row.
     */
    static class BasicInfoHolder {
        private CircleImageView avatarImage;
        private TextView mTextViewName;
        private TextView mTextViewContent;
    }
}
