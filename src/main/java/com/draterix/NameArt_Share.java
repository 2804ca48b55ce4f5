/*
 * Shows a saved image file and lets the user share it, delete it or go home. onCreate reads the
 * file path from the intent, builds a shareable URI, decodes the image and wires every button.
 * Each share button stores a target code in shareTarget and calls shareToTarget, which switches on
 * it. Delete runs a bounce animation and then a confirmation dialog, and returns RESULT_OK once
 * the file is gone. Back goes through showAdThenFinish, which reads and updates static ad state on
 * HomeScreenActivity.
 */
package com.draterix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.draterix.ads.AdManager;

import java.io.File;

public class NameArt_Share extends Activity
implements AnimationListener{

	private LinearLayout openShareLayout;
	private ImageView closeButton ;
	private ImageView facebookButton;
	private ImageView mailButton;
	private ImageView whatsappButton;
	private ImageView twitterButton;
	private ImageView instagramButton ;
	private ImageView moreButton;
	private LinearLayout shareImagesLayout;
	private LinearLayout rightShareLayout ;
	private LinearLayout leftShareLayout;
	private Animation slideInRightAnim;
	private Animation slideInLeftAnim;
	private Animation zoomInFadeAnim;
	private Animation zoomOutFadeAnim;
	private Animation fadeRightMostAnim;
	private Animation hideAnim;
	private Animation rightToLeftShareAnim;
	private Animation leftToRightShareAnim ;
	/**
	 * This is a content URI from API 23 up and a file URI below that. Every share intent attaches
	 * it.
	 */
	private Uri shareUri;
	/**
	 * Share target code set by the buttons: 1 Facebook, 2 email, 3 WhatsApp, 4 Twitter, 5
	 * Instagram, 6 system chooser. shareToTarget does nothing for any other value.
	 */
	private int shareTarget;
	private File sharedFile;
	private ImageView homeButton;
	private ImageView deleteButton;
	private Animation bounceInAnim;
	private Animation deleteAnim;
	/**
	 * Made in onCreate so the non-null check in showDeleteDialog passes. That method replaces it
	 * with a new dialog each time it opens one.
	 */
	private Dialog confirmDialog;
	private Animation shareStartAnim;
	/**
	 * Static, so each new instance overwrites the image decoded by the previous one.
	 */
	public static Bitmap sharedImage;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_art_share);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		CardView adLayout = (CardView) findViewById(R.id.half_ad);
		// With ads disabled, the ad card is removed from the layout. Otherwise a native ad that is
		// already loaded is shown. Without one, the manager is asked to fill the frame, with the
		// load text view passed along.
		if (!AdManager.isAdEnabled(getApplicationContext())) {
			adLayout.setVisibility(View.GONE);
		} else {
			AdManager manager = AdManager.getInstance();
			FrameLayout nativeadLayout = (FrameLayout) findViewById(R.id.frameLayout);

			TextView load = (TextView) findViewById(R.id.adload);
			if (AdManager.nativeAd != null && AdManager.nativeAd.isLoaded()) {
				manager.showAd(getApplicationContext(), nativeadLayout, load, AdManager.nativeAd.getAd());
			} else {
				manager.showAd(getApplicationContext(), nativeadLayout, load);
			}
		}
		deleteButton = (ImageView) findViewById(R.id.delete);
		homeButton =(ImageView)findViewById(R.id.home);
		confirmDialog = new Dialog(NameArt_Share.this,R.style.CustomDialog);
		// The "uripath" extra is required, because new File(null) throws NullPointerException.
		String fromuripath = getIntent().getStringExtra("uripath");
		sharedFile  = new File(fromuripath);
		// Callers pass value 1 to hide the delete button. INVISIBLE keeps its space, so the layout
		// does not shift.
		int value = getIntent().getIntExtra("value", 0);
		if (value == 1) {
			deleteButton.setVisibility(View.INVISIBLE);
		}
		shareStartAnim=AnimationUtils.loadAnimation(this, R.anim.bunce2);
		bounceInAnim=AnimationUtils.loadAnimation(this, R.anim.bounce);
		// The home button bounces first and navigates only when the bounce ends, so the animation
		// stays visible. CLEAR_TOP drops any activities above an existing HomeScreenActivity.
		bounceInAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Intent i=new Intent(NameArt_Share.this,HomeScreenActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();	

			}
		});

		// This is the same bounce as the home button, but its end opens the confirmation dialog
		// instead of navigating.
		deleteAnim=AnimationUtils.loadAnimation(this, R.anim.bounce);
		deleteAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (sharedFile != null) {
					showDeleteDialog();
				}

			}
		});

		homeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				homeButton.startAnimation(bounceInAnim);
			}
		});


		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				deleteButton.startAnimation(deleteAnim);
			}
		});

		// getUriForFile throws IllegalArgumentException when no provider with this authority
		// covers the file's directory.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			shareUri = FileProvider.getUriForFile(getApplicationContext(),
					"com.draterix" + ".fileprovider",
					sharedFile);
		}else {
			shareUri = Uri.fromFile(sharedFile);
		}

		// decodeFile returns null when the file cannot be decoded, which leaves the image view
		// empty.
		sharedImage = BitmapFactory.decodeFile((sharedFile).getAbsolutePath());

		slideInLeftAnim =AnimationUtils.loadAnimation(this, R.anim.ltr_share);
		slideInRightAnim =AnimationUtils.loadAnimation(this, R.anim.rtl_share);
		zoomInFadeAnim = AnimationUtils.loadAnimation(this, R.anim.zoominfade);
		zoomOutFadeAnim = AnimationUtils.loadAnimation(this, R.anim.zoomoutfade);
		fadeRightMostAnim = AnimationUtils.loadAnimation(this, R.anim.fade_rm);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.fadeoutt);
		leftToRightShareAnim= AnimationUtils.loadAnimation(this, R.anim.ltr_rshare);
		rightToLeftShareAnim= AnimationUtils.loadAnimation(this, R.anim.rtl_rshare);
		ImageView savedImageView =(ImageView)findViewById(R.id.savedimage);
		openShareLayout =(LinearLayout)findViewById(R.id.open_share);
		rightShareLayout =(LinearLayout)findViewById(R.id.right_share);
		leftShareLayout =(LinearLayout)findViewById(R.id.left_share);
		shareImagesLayout=(LinearLayout)findViewById(R.id.shareimageslayout);
		closeButton=(ImageView)findViewById(R.id.close_share);
		facebookButton=(ImageView)findViewById(R.id.facebook_share);
		mailButton =(ImageView)findViewById(R.id.mail_share);
		whatsappButton =(ImageView)findViewById(R.id.whatsapp_share);
		twitterButton=(ImageView)findViewById(R.id.twitter_share);
		instagramButton=(ImageView)findViewById(R.id.instagram_share);
		moreButton =(ImageView)findViewById(R.id.more_share);

		shareStartAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {


				shareToTarget();
			}
		});
		// The activity listens only to hideAnim, so its onAnimationEnd hides the share panel once
		// the close animation finishes.
		hideAnim.setAnimationListener(this);
		savedImageView.setImageBitmap(sharedImage);
		// Opening swaps the open button for the share panel and animates the panel, the close
		// button and both side columns in together.
		openShareLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				openShareLayout.setVisibility(View.INVISIBLE);
				shareImagesLayout.setVisibility(View.VISIBLE);
				shareImagesLayout.startAnimation(fadeRightMostAnim);
				closeButton.startAnimation(zoomInFadeAnim);
				rightShareLayout.startAnimation(slideInRightAnim);
				leftShareLayout.startAnimation(slideInLeftAnim);

			}
		});

		// Closing plays the reverse animations. The panel stays VISIBLE until hideAnim ends and
		// onAnimationEnd hides it.
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				openShareLayout.setVisibility(View.VISIBLE);
				openShareLayout.startAnimation(zoomInFadeAnim);
				closeButton.startAnimation(zoomOutFadeAnim);
				shareImagesLayout.startAnimation(hideAnim);
				rightShareLayout.startAnimation(rightToLeftShareAnim);
				leftShareLayout.startAnimation(leftToRightShareAnim);


			}
		});

		// Each share button stores its code and shares at once, with no animation first.
		facebookButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shareTarget = 1;
				shareToTarget();

			}
		});

		mailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shareTarget = 2;
				shareToTarget();
			}
		});

		whatsappButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shareTarget = 3;
				shareToTarget();
			}
		});

		twitterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shareTarget = 4;
				shareToTarget();
			}
		});

		instagramButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shareTarget = 5;
				shareToTarget();
			}
		});

		moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shareTarget = 6;
				shareToTarget();

			}
		});

	}

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which is read as not
	 * installed.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	/**
	 * Acts only while the current dialog exists and is not showing, so repeated taps cannot stack
	 * dialogs. Each call builds a fresh dialog with new listeners.
	 */
	@SuppressWarnings("static-access")
	private void showDeleteDialog()
	{
		if (confirmDialog != null && !confirmDialog.isShowing()) {
			confirmDialog = new Dialog(NameArt_Share.this,R.style.CustomDialog);
			// The no-title feature must be requested before setContentView, which is why this call
			// comes first.
			confirmDialog.requestWindowFeature(confirmDialog.getWindow().FEATURE_NO_TITLE);
			confirmDialog.setContentView(R.layout.deletornot);
			// A color resource becomes the window background behind the dialog content.
			int color = ContextCompat.getColor(NameArt_Share.this, R.color.transparentDeep);
			ColorDrawable colorDrawable = new ColorDrawable(color);
			confirmDialog.getWindow().setBackgroundDrawable(colorDrawable);
			final ImageView image =(ImageView)confirmDialog.findViewById(R.id.imageview);
			final LinearLayout linear = (LinearLayout)confirmDialog.findViewById(R.id.cardviewlayout);
			final TextView text = (TextView)confirmDialog.findViewById(R.id.textview_dialog);

			// Once laid out, move the card and its text down to the middle of the image
			ViewTreeObserver vto = image.getViewTreeObserver(); 
			// Position and size are only known after layout. The card is pushed down to the
			// image's vertical midpoint. Example: Y=100 and height=400 give a top margin of 300,
			// and the text gets 310. The listener removes itself, since setting the layout
			// params would otherwise start a new layout pass after every one.
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					image.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					float x = image.getX();
					float y = image.getY();
					int width = image.getWidth();
					int height =image.getHeight();
					System.out.println("kkkkkkkkkkkk   "+x+"    "+y+"    "+width+"   "+height);
					int newHeight = (int) (y + height/2);
					RelativeLayout.LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					buttonLayoutParams.setMargins(0, newHeight, 0, 0);
					linear.setLayoutParams(buttonLayoutParams);


					LinearLayout.LayoutParams buttonLayoutText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					buttonLayoutText.setMargins(0, newHeight+10, 0, 0);
					text.setLayoutParams(buttonLayoutText);
				}
			});


			// "cancel" only dismisses, while "delete" removes the file.
			Button cancel =(Button)confirmDialog.findViewById(R.id.cancel);
			Button delete =(Button)confirmDialog.findViewById(R.id.delete);


			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (confirmDialog.isShowing()) {
						confirmDialog.dismiss();
					}
				}
			});

			delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Dismissing first keeps the dialog from outliving the activity when finish
					// runs below.
					if (confirmDialog.isShowing()) {
						confirmDialog.dismiss();
					}

					// The file is removed only when it exists. When it cannot be removed, the screen
					// says so and stays open, with no result.
					if (sharedFile.exists()) {

						if (!sharedFile.delete()) {
							Toast.makeText(getApplicationContext(), "Image not deleted", Toast.LENGTH_SHORT).show();
							return;
						}

					}
					// RESULT_OK with an empty intent is returned both after a delete and when the
					// file was already gone.
					Intent i = new Intent();

					setResult(RESULT_OK, i);
					finish();	
				}
			});


			confirmDialog.show();
		}
	}

	// Shows the interstitial when it is due; otherwise closes the screen right away
	private void showAdThenFinish() {
		if (HomeScreenActivity.interstitialAd != null) {
			// The listener is set again on every back press. When the ad is closed, the count
			// grows, the shared timer restarts and the next ad is requested with the test device
			// id. Only then does the screen finish.
			HomeScreenActivity.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

				@Override
				public void onAdClosed() {

					super.onAdClosed();
					HomeScreenActivity.adCounter++;
					HomeScreenActivity.countDownTimer.start();
					com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
							.addTestDevice(getString(R.string.device_id)).build();
					HomeScreenActivity.interstitialAd.loadAd(adRequest);
					finishActivity();
				}

			});
		}
		// The ad is due either before the first ad while the timer has not finished, or after the
		// timer finishes once at least one ad has been shown. With a due ad but no interstitial
		// object, the screen closes right away.
		if ((!HomeScreenActivity.timerFinished	&& HomeScreenActivity.adCounter == 0)
				|| (HomeScreenActivity.timerFinished && HomeScreenActivity.adCounter > 0)) {
			if (HomeScreenActivity.interstitialAd == null) {
				finishActivity();
				return;
			}
			// A due ad that has not loaded yet is skipped, and the screen finishes at once.
			// Example: timer not finished with no ad shown yet is due, while timer finished with
			// no ad shown yet is not.
			if (HomeScreenActivity.interstitialAd.isLoaded()) {
				HomeScreenActivity.interstitialAd.show();
				return;
			}
		}
		finishActivity();

	}

	private void finishActivity() {
		finish();
	}

	public void shareToTarget() {
		// Cases 1, 4 and 5 first open the app's launch screen and then start a share intent
		// limited to that package, so the share screen opens over it. When the package is missing,
		// a toast says so.
		switch (shareTarget) {
		case 1:
			if (isAppInstalled("com.facebook.katana")) {

				Intent launchIntent = getPackageManager()
						.getLaunchIntentForPackage("com.facebook.katana");
				startActivity(launchIntent);
				{
					System.out.println("App is already installed on your phone");
					Intent share = new Intent(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_STREAM, shareUri);
					share.setType("image/jpeg");
					share.setPackage( "com.facebook.katana");
					Intent intent = Intent.createChooser(share,"Share Image");
					startActivity(intent);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
				System.out.println("App is not installed om your phone");
			}
			break;
		case 2:

			// The email chooser is built with type "plain/text". The image is attached only when a
			// URI exists, and any Throwable becomes a toast showing its text.
			try {
				final Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				

				if (shareUri != null) {
					emailIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
				}
				startActivity(Intent.createChooser(emailIntent,
						"Sending email..."));
			} catch (Throwable t) {
				Toast.makeText(getApplicationContext(),
						"Request failed try again: " + t.toString(),
						Toast.LENGTH_LONG).show();
			}
			break;
		case 3:
			if (isAppInstalled("com.whatsapp")) {
				// WhatsApp gets the intent directly, with no chooser.
				// FLAG_GRANT_READ_URI_PERMISSION lets it read the content URI.
				Intent whatsappIntent = new Intent();
				whatsappIntent.setAction(Intent.ACTION_SEND);
				whatsappIntent.setPackage("com.whatsapp");
				whatsappIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
				whatsappIntent.setType("image/jpeg");
				whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(whatsappIntent);
			} else {
				Toast.makeText(getApplicationContext(),
						"WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
				System.out.println("App is not currently installed on your phone");
			}
			break;
		case 4:
			if (isAppInstalled("com.twitter.android")) {

				Intent launchIntent = getPackageManager()
						.getLaunchIntentForPackage("com.twitter.android");
				startActivity(launchIntent);
				{
					System.out.println("App is already installed on your phone");
					Intent share = new Intent(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_STREAM, shareUri);
					share.setType("image/jpeg");
					share.setPackage( "com.twitter.android");
					Intent intent = Intent.createChooser(share,"Share Image");
					startActivity(intent);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
				System.out.println("App is not currently installed on your phone");
			}
			break;
		case 5:
			if (isAppInstalled("com.instagram.android")) {

				Intent launchIntent = getPackageManager()
						.getLaunchIntentForPackage("com.instagram.android");
				startActivity(launchIntent);
				{
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_STREAM, shareUri);
					share.setPackage( "com.instagram.android");
					startActivity(share);
				}
			} else {
				System.out.println("App is not currently installed on your phone");
				Toast.makeText(getApplicationContext(),
						"Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
			}
			break;
		case 6:
			// Code 6 leaves the choice of app to the system chooser, with an empty text extra.
			shareContent("image/*", "");
			break;


		}
	}

	/**
	 * Sends the shared image, plus message as EXTRA_TEXT, through a chooser titled "Share to". The
	 * type decides which apps the chooser offers.
	 */
	public void shareContent(String type, String message) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType(type);
		share.putExtra(Intent.EXTRA_STREAM, shareUri);
		share.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(share, "Share to"));
	}

	/**
	 * clearAnimation detaches the finished animation so it no longer applies to the hidden panel.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		shareImagesLayout.setVisibility(View.INVISIBLE);
		shareImagesLayout.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Back does not finish directly. showAdThenFinish may show the interstitial first and finishes
	 * when it is closed.
	 */
	@Override
	public void onBackPressed() {
		showAdThenFinish();
	}
}
