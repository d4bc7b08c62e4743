/*
 * Shows one article at a time and moves the reader on when next is tapped. Both the next button
 * and the first load call nextArticle on the shared NavigationCollHelper, which holds the reader's
 * place, and hand the result to showArticle. showArticle fills the text fields and picks a bundled
 * drawable or a remote image. The fragment must be hosted by RandomQuotesStandAlone, because it
 * casts getActivity() to that class.
 */
package com.syranix.pandevida.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.pandevida.R;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.utils.ImageDisplayer;

/**
 * Shows the active article of the reader: text, author, source and, for an image article, its
 * picture; the next button moves to the following article.
 */
public class ArticleFragmentStandAlone extends Fragment {

	/**
	 * Root view inflated in onCreateView; showArticle looks up every child in it, so it can only
	 * run after onCreateView.
	 */
	private View mView;
	/**
	 * Article on screen now, compared by reference with the helper's active article to decide
	 * whether to redraw.
	 */
	private Article mArticle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		mView = inflater.inflate(R.layout.article_fragment, container, false);
		mView.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextArticle advances the shared last-read pointer, so each tap moves one article
				// forward and wraps after the last.
				showArticle(getNavigationCollHelper().nextArticle(StandAloneApp.getInstance().getActiveCollection()));
			}
		});
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Clearing the shown article makes the null test in onFragmentLoaded pass, so an article
		// is always drawn after the activity is created.
		mArticle = null;
		onFragmentLoaded();
	}

	/**
	 * Lets the reader apply a start from a notification or the widget, then shows the article it
	 * selected, or the next one on a first load.
	 */
	public void onFragmentLoaded() {
		RandomQuotesStandAlone activity = (RandomQuotesStandAlone) getActivity();
		// The start checks run before the helper is read, so whatever they change in the helper
		// decides the article that is picked.
		activity.checkIfStartFromNotification();
		activity.checkIfStartFromWidget();
		QuotesApp.NavigationCollHelper navHelper = getNavigationCollHelper();
		// Reference comparison: when the helper's active article is still the one on screen,
		// nothing is redrawn and the reader keeps their place instead of skipping ahead.
		if (mArticle == null || navHelper.getActiveArticle() != mArticle) {
			showArticle(navHelper.nextArticle(StandAloneApp.getInstance().getActiveCollection()));
		}
	}

	private QuotesApp.NavigationCollHelper getNavigationCollHelper() {
		return StandAloneApp.getInstance().getNavigationCollHelper();
	}

	/**
	 * Needs a non-null article from nextArticle; an empty collection never reaches here because
	 * nextArticle fails first.
	 */
	private void showArticle(Article article) {
		mArticle = article;
		((TextView) mView.findViewById(R.id.articleText)).setText(article.getText());
		((TextView) mView.findViewById(R.id.articleAuthor)).setText(article.getCategory());
		((TextView) mView.findViewById(R.id.articleSource)).setText(article.getTitle());

		ImageView image = (ImageView) mView.findViewById(R.id.articleImage);
		// A text article hides the image with GONE, so it takes no space and no earlier picture
		// stays visible.
		image.setVisibility(article.isImage() ? View.VISIBLE : View.GONE);
		if (article.isImage()) {
			int resId = ((RandomQuotesStandAlone) getActivity()).getArticleDrawableId(article);
			// A bundled drawable whose name matches the media file is used first; only resId 0
			// falls back to loading the url.
			if (resId != 0) {
				image.setImageResource(resId);
			} else {
				ImageDisplayer.getInstance().getImageLoader().displayImage(article.getMediaUrl(), image);
			}
		}
	}
}
