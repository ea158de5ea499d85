/*
 * Shows a fixed list of other store listings. Each ImageView opens a market link through
 * startStoreOrWeb, and each pair of TextViews gets an English title in one font and a description
 * in another. A custom action bar replaces the default title, and both its back arrow and its logo
 * relaunch HomeActivity and finish this screen. This mirrors HomeActivity finishing itself when it
 * opens this one.
 */
package com.zendenex.fact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

public class MoreAppsActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Lovequotes);
		setContentView(R.layout.moreapps);
		// Superseded by bindCustomActionBar, which later turns the home display back off.
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
	    //Font
	    Typeface font = Typeface.createFromAsset(getAssets(),"keep-calm.medium.ttf");
	    // The first typeface is for titles and the second for descriptions.
	    Typeface fontdes = Typeface.createFromAsset(getAssets(),"GistLight.otf");
	    
	    //Love Poems
	    ImageView btnLovePoem = (ImageView) findViewById(R.id.appBtnLovePoem);
	    // Each button builds an ACTION_VIEW intent on a market URI. startStoreOrWeb reuses that
	    // URI's id parameter if no app can handle it.
	    btnLovePoem.setOnClickListener (new View.OnClickListener() {
		public void onClick(View v) {
			Uri marketUri = Uri.parse("market://details?id=com.zendenex.lovepoem");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startStoreOrWeb(marketIntent);
	    }});
	    
	    TextView txtLovePoem	=	(TextView) findViewById(R.id.apptxtLovePoem);
	    // The titles and descriptions are set from literals, so they stay in English whatever
	    // language HomeActivity saved.
	    txtLovePoem.setText("LOVE POEMS");
	    txtLovePoem.setTypeface(font);
	    
	    TextView txtLovePoemDes	=	(TextView) findViewById(R.id.apptxtLovePoemDes);
	    txtLovePoemDes.setText("Thousands of the best love poems & sayings!");
	    txtLovePoemDes.setTypeface(fontdes);
	    
	    // Love Quotes
	    
	    TextView txtLoveQuotes	=	(TextView) findViewById(R.id.apptxtLoveQuotes);
	    txtLoveQuotes.setText("LOVE QUOTE");
	    txtLoveQuotes.setTypeface(font);
	    
	    TextView txtLoveQuotesDes 	=	(TextView) findViewById(R.id.apptxtLoveQuotesDes);
	    txtLoveQuotesDes.setText("Thousands of the best love quotes & sayings!");
	    txtLoveQuotesDes.setTypeface(fontdes);
	    
	    ImageView btnLoveQuotes = (ImageView) findViewById(R.id.appBtnLoveQuotes);
	    btnLoveQuotes.setOnClickListener (new View.OnClickListener() {
		public void onClick(View v) {
			Uri marketUri = Uri.parse("market://details?id=com.zendenex.lovequotes");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startStoreOrWeb(marketIntent);
	    }});	    
	    
	    //Quotes
	    ImageView btnQuotes = (ImageView) findViewById(R.id.appBtnQuotes);
	    btnQuotes.setOnClickListener (new View.OnClickListener() {
		public void onClick(View v) {
			Uri marketUri = Uri.parse("market://details?id=com.zendenex.quotes");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startStoreOrWeb(marketIntent);
	    }});	    
	    
	    		
	    TextView txtQuotes		=	(TextView) findViewById(R.id.apptxtQuotes);
	    txtQuotes.setText("QUOTE COLLECTION");
	    txtQuotes.setTypeface(font);
	    
	    TextView txtQuotesDes   =	(TextView) findViewById(R.id.apptxtQuotesDes);
	    txtQuotesDes.setText("Thousands of the best quotes & sayings!");
	    txtQuotesDes.setTypeface(fontdes);
	    
	    //Donut Flow Saga
	    ImageView btnDonut = (ImageView) findViewById(R.id.appBtnDonut);
	    btnDonut.setOnClickListener (new View.OnClickListener() {
		public void onClick(View v) {
			Uri marketUri = Uri.parse("market://details?id=com.zendenex.flowdonuthd");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startStoreOrWeb(marketIntent);
	    }});	    
	    
	    TextView txtDonut		=	(TextView) findViewById(R.id.apptxtDonut);
	    txtDonut.setText("DONUT FLOW SAGA");
	    txtDonut.setTypeface(font);

	    TextView txtDonutDes   =	(TextView) findViewById(R.id.apptxtDonutDes);
	    txtDonutDes.setText("Flow Saga Free is great puzzle game for everyone, like Flow Free");
	    txtDonutDes.setTypeface(fontdes);	    
	    
	    //Donut Flow Bridge
	    ImageView btnDonutBridge = (ImageView) findViewById(R.id.appBtnDonutBridge);
	    btnDonutBridge.setOnClickListener (new View.OnClickListener() {
		public void onClick(View v) {
			
			Uri marketUri = Uri.parse("market://details?id=com.zendenex.flowdonutbridgehd");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startStoreOrWeb(marketIntent);
	    }});	    
	    
	    TextView txtDonutBridge		=	(TextView) findViewById(R.id.apptxtDonutBridge);
	    txtDonutBridge.setText("DONUT FLOW BRIDGE");
	    txtDonutBridge.setTypeface(font);

	    TextView txtDonutBridgeDes   =	(TextView) findViewById(R.id.apptxtDonutBridgeDes);
	    txtDonutBridgeDes.setText("Flow Saga Free is great puzzle game for everyone, like Flow Free");
	    txtDonutBridgeDes.setTypeface(fontdes);		    
	    
	    

	    //Flow Saga
	    ImageView btnFlow = (ImageView) findViewById(R.id.appBtnFlow);
	    btnFlow.setOnClickListener (new View.OnClickListener() {
		public void onClick(View v) {
			Uri marketUri = Uri.parse("market://details?id=com.zendenex.flowsagafree2");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startStoreOrWeb(marketIntent);
	    }});	    
	    
	    TextView txtFlow		=	(TextView) findViewById(R.id.apptxtFlow);
	    txtFlow.setText("FLOW SAGA FREE");
	    txtFlow.setTypeface(font);

	    TextView txtFlowDes   =	(TextView) findViewById(R.id.apptxtFlowDes);
	    txtFlowDes.setText("Flow Saga Free is great puzzle game for everyone, like Flow Free");
	    txtFlowDes.setTypeface(fontdes);
	    
	    //Flow Bridge
	    ImageView btnFlowBridge = (ImageView) findViewById(R.id.appBtnFlowBridge);
	    btnFlowBridge.setOnClickListener (new View.OnClickListener() {
		public void onClick(View v) {
			Uri marketUri = Uri.parse("market://details?id=com.zendenex.flowsagabridgefree");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startStoreOrWeb(marketIntent);
	    }});	    
	    
	    TextView txtFlowBridge		=	(TextView) findViewById(R.id.apptxtFlowBridge);
	    txtFlowBridge.setText("FLOW BRIDGE SAGA");
	    txtFlowBridge.setTypeface(font);

	    TextView txtFlowBridgeDes   =	(TextView) findViewById(R.id.apptxtFlowBridgeDes);
	    txtFlowBridgeDes.setText("Flow Saga Free is great puzzle game for everyone, like Flow Free");
	    txtFlowBridgeDes.setTypeface(fontdes);    
	    
	    // Runs after all buttons are wired, and its action bar settings override the earlier
	    // setDisplayShowHomeEnabled call.
	    bindCustomActionBar();
	}
	
	/**
	 * Opens a market link in a store app, or the store's web page when no app handles market links.
	 */
	private void startStoreOrWeb(Intent marketIntent) {
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			// Reads the id parameter back from the intent's data URI, so every caller must pass a
			// URI that carries an id query parameter.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
					+ marketIntent.getData().getQueryParameter("id"))));
		}
	}

	private void bindCustomActionBar()
    {
        // action bar
        ActionBar mActionBar  = getSupportActionBar();
        // Turns off the home icon and the title so only the inflated custom view shows.
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
         
        // Inflated without a parent, then handed to the action bar through setCustomView.
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        
        // Font
        Typeface font = Typeface.createFromAsset(getAssets(),"keep-calm.medium.ttf");
        
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mTitleTextView.setText(R.string.moreapps);
        mTitleTextView.setTypeface(font);
        
        ImageView imageButton =  (ImageView)mCustomView.findViewById(R.id.btnBack);
        // Returns to the home screen by starting a fresh HomeActivity, because HomeActivity
        // finished itself before opening this one.
        imageButton.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MoreAppsActivity.this,HomeActivity.class);
				startActivity(intent); 			
				MoreAppsActivity.this.finish();
		}});
        
        ImageView imgLogoActionBar =  (ImageView)mCustomView.findViewById(R.id.imgLogoActionBar);
        imgLogoActionBar.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MoreAppsActivity.this,HomeActivity.class);
				startActivity(intent); 			
				MoreAppsActivity.this.finish();
		}});        
         
        mActionBar.setCustomView(mCustomView);
        // Needed together with setCustomView. Without this flag the custom view is set but not
        // displayed.
        mActionBar.setDisplayShowCustomEnabled(true);
    }	
}
