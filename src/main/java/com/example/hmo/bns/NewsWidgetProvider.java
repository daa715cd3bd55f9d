/*
 * Runs a home-screen widget that shows one news item at a time from a list and lets the user page
 * through it, open it, refresh it or open the app. onUpdate builds shared views and starts one
 * NewsLoadingTask per widget id, which fetches the list through DAO off the main thread, fills in
 * the item and sets every button's click broadcast. Each button sends a broadcast back to this
 * class, and onReceive dispatches on its action: paging goes through switchNews, while refresh and
 * failures fall back to refreshWidget, which reruns onUpdate. The static allNews and
 * currentNewsIndex keep list and position between calls.
 */
package com.example.hmo.bns;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class NewsWidgetProvider extends AppWidgetProvider {
	private static final String NEXT_CLICKED = "nextNews";
	private static final String PREVIOUS_CLICKED = "previousNews";
	private static final String READ_CLICKED = "readNews";
	private static final String REFRESH_CLICKED = "refreshNews";
	private static final String APP_NAME_CLICKED = "appNameClick";
	/**
	 * Read by onReceive, switchNews and the loading task; only a load returning more than one item
	 * replaces it.
	 */
	public static ArrayList<News> allNews = new ArrayList<>();
	public static int currentNewsIndex = 0;
	/**
	 * Set by switchNews and read later by target when the image arrives, so they belong to the
	 * most recent switch.
	 */
	private RemoteViews sviews;
	private Context scontext;
	private ComponentName widgetComponent;
	public Context theContext;
	public int appWidgetId;
	/**
	 * Reruns the full load for every placed instance of this widget; with none placed it does
	 * nothing.
	 */
	private void refreshWidget(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		ComponentName thisWidget = new ComponentName(context.getApplicationContext(), NewsWidgetProvider.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			this.onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}
	public RemoteViews gViews;
	public AppWidgetManager awm;

	/**
	 * Moves one step with wraparound and redraws all widgets. With 5 items, next from 4 gives 5,
	 * which equals the size, so it becomes 0; previous from 0 gives -1, so it becomes 4. On an
	 * empty list the index ends at 1 or -1, get throws, and onReceive falls through to a refresh.
	 */
	private void switchNews(Context context, boolean next) {
		if(next) {
			currentNewsIndex = currentNewsIndex+1;
			if(currentNewsIndex==allNews.size()) {
				currentNewsIndex = 0;
			}
		}else{
			currentNewsIndex = currentNewsIndex -1;
			if(currentNewsIndex<0) {
				currentNewsIndex = allNews.size()-1;
			}

		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, NewsWidgetProvider.class);

		News currentNews = allNews.get(currentNewsIndex);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);
		// Stored before the image load starts, because target's onBitmapLoaded pushes these same
		// views for this component.
		sviews = remoteViews;
		this.scontext = context;
		this.widgetComponent = thisWidget;
		// The three texts share one try, so an error in one, such as a time string Long.parseLong
		// rejects, skips the ones after it.
		try {
			remoteViews.setTextViewText(R.id.textViewContentRow, currentNews.getTitle());
			remoteViews.setTextViewText(R.id.sourceName, currentNews.getSource().getName());
			remoteViews.setTextViewText(R.id.timeAgo, TimeUtils.ago(Long.parseLong(currentNews.getTemps()), scontext, false));
		}catch (Exception e){

		}
		try {


			// Set first so the previous item's picture does not stay while the new one loads or if
			// it fails.
			remoteViews.setImageViewResource(R.id.widgetBg, R.drawable.nonebg);
			// Height 0 lets Picasso scale the height to keep the aspect ratio at width 320; the
			// bitmap arrives in target, which pushes a second update.
			Picasso.with(context)
					.load(currentNews.getImage())
					.resize(320, 0)
					.into(target);

		}catch (Exception e){

		}
		// A full update replaces the views the host keeps, so the buttons get their intents again.
		remoteViews.setOnClickPendingIntent(R.id.widget_next, buildPendingIntent(context, NEXT_CLICKED));
		remoteViews.setOnClickPendingIntent(R.id.widget_previous, buildPendingIntent(context, PREVIOUS_CLICKED));
		remoteViews.setOnClickPendingIntent(R.id.widget_app_name, buildPendingIntent(context, APP_NAME_CLICKED));
		remoteViews.setOnClickPendingIntent(R.id.widget_refresh_btn, buildPendingIntent(context, REFRESH_CLICKED));
		remoteViews.setOnClickPendingIntent(R.id.zonebottom, buildPendingIntent(context, READ_CLICKED));
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	}
	/**
	 * Request code and flags are both 0, so the five PendingIntents differ only by action, which
	 * keeps them apart.
	 */
	protected PendingIntent buildPendingIntent(Context context, String action) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class turns standard widget broadcasts into calls such as onUpdate; those carry
		// none of the actions below and end at the final else.
		super.onReceive(context, intent);
		final int appWidgetId = intent.getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);

		try {

			if (READ_CLICKED.equals(intent.getAction())) {


				try {

					Intent readnewsintent = new Intent(context, ReadNewsActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required because a receiver context is not an
					// activity.
					readnewsintent.putExtra("news", allNews.get(currentNewsIndex));
					readnewsintent.putExtra("widget", "ok");
					readnewsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(readnewsintent);
					return;

				} catch (Exception e) {
					e.printStackTrace();
				}


			} else if (NEXT_CLICKED.equals(intent.getAction())) {
				try {
					switchNews(context, true);
					return;
				} catch (Exception e) {

				}
			} else if (PREVIOUS_CLICKED.equals(intent.getAction())) {
				try {
					switchNews(context, false);
					return;
				} catch (Exception e) {

				}
			} else if (REFRESH_CLICKED.equals(intent.getAction())) {

			} else if (APP_NAME_CLICKED.equals(intent.getAction())) {
				Intent splashIntent = new Intent(context, SplashActivity.class);
				splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(splashIntent);
				return;
			} else {

				// Returning here keeps a system update, already handled by super, from starting a
				// second full load.
				return;
			}

			// reached on refresh, or when one of the actions above failed
			refreshWidget(context);

		}catch (Exception e){
			e.printStackTrace();
			refreshWidget(context);
		}

	}

@Override
public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	super.onUpdate(context, appWidgetManager, appWidgetIds);
	theContext = context;
	awm = appWidgetManager;
	gViews = new RemoteViews(theContext.getPackageName(), R.layout.widgetlayout);
	// Starts one loading task per widget id, each keeping its own id. All tasks started by this
	// call draw into the same gViews.
	for (int appWidgetId : appWidgetIds) {
		// Must be set before the task is built, because the task copies this field in its
		// initializer.
		this.appWidgetId = appWidgetId;
		new NewsLoadingTask().execute(new String[0]);
	}
}

	/**
	 * Picasso holds a Target only weakly, so keeping it in a field keeps it alive until the bitmap
	 * is delivered.
	 */
	public final Target target = new Target() {
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// Pushes the views of the latest switchNews call to every instance; on failure below
			// the nonebg placeholder stays.
			sviews.setImageViewBitmap(R.id.widgetBg, bitmap);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(scontext);
			appWidgetManager.updateAppWidget(widgetComponent, sviews);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}
	};
	/**
	 * doInBackground runs loadNews off the main thread, then onPostExecute passes its result to
	 * showNews on the main thread.
	 */
	private class NewsLoadingTask extends AsyncTask {
	private final int appWidgetId = NewsWidgetProvider.this.appWidgetId;

	protected String loadNews(String... txt) {
		try {
			ArrayList<News> listOfNews = DAO.getNewsList(theContext, 0, 0, -17, 0, null, null, true);
			// The list is replaced only when more than one item comes back. With 0 or 1 items, or
			// an exception, the previous list stays. currentNewsIndex keeps its value across reloads
			// while the new list still reaches it, else it starts again at the first item.
			if (listOfNews.size() > 1) {

				allNews.clear();
				allNews.addAll(listOfNews);
				if (currentNewsIndex >= allNews.size()) currentNewsIndex = 0;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void showNews(String result) {
		// On an empty list get throws next, the outer catch ends the method before any push, and
		// the host keeps the loading view from onPreExecute.
		gViews.setViewVisibility(R.id.widgetloading, View.GONE);
		try {

			News currentNews = allNews.get(currentNewsIndex);

			try {


				gViews.setTextViewText(R.id.textViewContentRow, currentNews.getTitle());
				gViews.setTextViewText(R.id.sourceName, currentNews.getSource().getName());
				gViews.setTextViewText(R.id.timeAgo, TimeUtils.ago(Long.parseLong(currentNews.getTemps()), scontext, false));
			}catch (Exception e){}
			try {

				gViews.setImageViewResource(R.id.widgetBg, R.drawable.nonebg);
				// This Picasso overload writes the bitmap into the view and updates the given
				// widget id itself, so no Target is needed.
				Picasso.with(theContext).load(currentNews.getImage()).resize(320, 0).into(gViews, R.id.widgetBg, new int[]{appWidgetId});

			}catch (Exception e){}
			gViews.setOnClickPendingIntent(R.id.widget_next, buildPendingIntent(theContext, NEXT_CLICKED));
			gViews.setOnClickPendingIntent(R.id.widget_previous, buildPendingIntent(theContext, PREVIOUS_CLICKED));
			gViews.setOnClickPendingIntent(R.id.widget_app_name, buildPendingIntent(theContext, APP_NAME_CLICKED));
			gViews.setOnClickPendingIntent(R.id.widget_refresh_btn, buildPendingIntent(theContext, REFRESH_CLICKED));
			gViews.setOnClickPendingIntent(R.id.zonebottom, buildPendingIntent(theContext, READ_CLICKED));
			gViews.setOnClickPendingIntent(R.id.widgetloading, buildPendingIntent(theContext, REFRESH_CLICKED));

			// Pushes only to this task's widget id, unlike switchNews, which updates every
			// instance.
			awm.updateAppWidget(appWidgetId, gViews);
		}catch (Exception e){}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadNews((String[]) params);
	}

	@Override
	protected void onPostExecute(Object s) {
		super.onPostExecute(s);
		showNews((String) s);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		gViews.setViewVisibility(R.id.widgetloading, View.VISIBLE);
		awm.updateAppWidget(appWidgetId, gViews);
	}

}


}
