/*
 * Fills a list with one row per article category: the category name, a grid of up to four of its
 * articles, and a "more" control. Each getView call queries that category's articles with
 * ListUtils.queryArticleByCategory. Tapping a grid cell opens ArticleDetailActivity for that
 * article. Tapping "more" opens ArticleListActivity with the full article list and the category
 * name. The category list passed to the constructor is stored by reference.
 */
package com.synolix.mgc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.ArticlePartner.ArticleListActivity;
import com.synolix.mgc.entity.Article.ArticleCategory;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.widget.CommendPictureGridView;

import java.util.ArrayList;
import java.util.List;

public class ArticleCategoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<ArticleCategory> mAllArticleCategoryList;

    public ArticleCategoryAdapter(Context context, List<ArticleCategory> allArticleCategoryList) {
        this.mContext = context;
        this.mAllArticleCategoryList = allArticleCategoryList;
    }

    @Override
    public int getCount() {
        return mAllArticleCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllArticleCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    /**
     * The holder is stored as the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        CommendPictureGridView childGridView;
        TextView textViewCategoryName;
        LinearLayout linearLayoutMore;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.article_category_item, null);
            viewHolder.childGridView = (CommendPictureGridView) convertView.findViewById(R.id.grid_category);
            viewHolder.textViewCategoryName = (TextView) convertView.findViewById(R.id.text_view_category_name);
            viewHolder.linearLayoutMore = (LinearLayout) convertView.findViewById(R.id.relative_layout_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ArticleCategory articleCategory = mAllArticleCategoryList.get(position);
        viewHolder.textViewCategoryName.setText(articleCategory.categoryName);
        final List<ArticleListEntity> articleListEntities = ListUtils.queryArticleByCategory(articleCategory.categoryId);
        List<ArticleListEntity> finalArticles = new ArrayList<ArticleListEntity>();
        // The row is made visible again first, because a recycled row may have been hidden for an
        // empty category.
        convertView.setVisibility(View.VISIBLE);
        // Empty categories are hidden; others show at most four articles
        if (articleListEntities.size() == 0) {
            convertView.setVisibility(View.GONE);

        } else {
            if (articleListEntities.size() > 4) {
                // subList is a view of the queried list. For example, with 7 articles the grid
                // shows indices 0 to 3, while "more" still passes all 7.
                finalArticles = articleListEntities.subList(0, 4);
            } else {
                finalArticles = articleListEntities;
            }

        }
        // A new grid adapter and new listeners are set on every bind, so a recycled row never
        // keeps the previous category's articles or closures.
        ArticleCategoryItemGridAdapter articleCategoryItemGridAdapter = new ArticleCategoryItemGridAdapter(
                mContext, finalArticles);
        viewHolder.childGridView.setAdapter(articleCategoryItemGridAdapter);
        final List<ArticleListEntity> articles = finalArticles;
        viewHolder.childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int firstPosition, long id) {
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                // firstPosition indexes the same trimmed list the grid shows, so it maps straight
                // to the tapped article.
                intent.putExtra("articleId", articles.get(firstPosition).id.toStringD().toUpperCase());
                mContext.startActivity(intent);

            }
        });
        viewHolder.linearLayoutMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleListActivity.class);
                // The full, untrimmed list is sent, and the cast needs the query to have returned
                // an ArrayList.
                intent.putParcelableArrayListExtra("articleList", (ArrayList<ArticleListEntity>) articleListEntities);
                intent.putExtra("categoryName", articleCategory.categoryName);
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }

}
