package com.welremex.pisc.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welremex.pisc.R;
import com.welremex.pisc.data.PISCData;

/**
 * News section: the newsletter page in a WebView.
 */
public class News extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_news, container, false);

		WebView wvNews = (WebView) v.findViewById(R.id.wv_news);
		// pages and their links open in the view, not in the browser
		wvNews.setWebViewClient(new WebViewClient());
		// Called on every view creation, so coming back to the section loads the page again.
		wvNews.loadUrl(PISCData.urlNews);

		return v;
	}
}
