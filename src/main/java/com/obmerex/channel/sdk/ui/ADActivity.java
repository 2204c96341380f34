/*
 * Shows an ad image in a dialog-style activity. The image address and the click-through address
 * arrive as intent extras. Glide loads the image, animated when the address ends in .gif, and
 * hides the loading text once it is ready. A tap records an ad-click event and opens the link, and
 * the close button finishes the activity. The base class calls oncreate and then sizes the window,
 * and this class overrides setWindowSize to keep a fixed aspect ratio.
 */
package com.obmerex.channel.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.util.L;
import com.obmerex.channel.sdk.util.ResourceUtil;
import com.obmerex.channel.sdk.util.StatisticalUtil;

public class ADActivity extends BaseDialogActivity {
  public static final String AD_IMAGE_URL = "ad_image_url";
  public static final String AD_OPEN_URL = "ad_open_url";
  /**
   * Largest share of the screen height the dialog may take before its width is shrunk to keep the
   * ratio.
   */
  private double perHeight = 0.85;
  private ADActivity context;
  /**
   * Used in onDestroy to cancel HTTP calls tagged with this screen's name.
   */
  private String tag;
  private View loading_text;

  public ADActivity() {
    this.tag = "ADActivity";
  }

  @Override
  void oncreate() {
    // Portrait and landscape width shares; they must be set here because the base class sizes the
    // window right after oncreate returns.
    setSize(0.85, 0.75);
    context = this;
    // The layout is looked up by name at run time and must be set before initViews searches it for
    // views.
    setContentView(ResourceUtil.getIdByName(context, "layout", "gc_activity_ad"));
    initViews();
  }


  private void initViews() {
    loading_text = context.findViewById(ResourceUtil.getIdByName(context, "id", "loading_text"));
    ImageView adImage = (ImageView) context.findViewById(ResourceUtil.getIdByName(context, "id", "ad_image"));

    // Callers must supply this extra, because it is dereferenced without a null check.
    String image_url = getIntent().getStringExtra(AD_IMAGE_URL);
    // Only these two case forms count as GIF, and the address must end with the extension, so an
    // address with a query string after it takes the static-image path.
    if (image_url.endsWith(".gif") || image_url.endsWith(".GIF")) {
      Glide.with(context)
          .load(image_url)
          .asGif()
          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .listener(new RequestListener<Object, GifDrawable>() {

            @Override
            public boolean onException(Exception e, Object model, Target<GifDrawable> target, boolean isFirstResource) {

              // Returning false leaves error handling to Glide, and the loading text stays visible
              // when loading fails.
              return false;
            }

            @Override
            public boolean onResourceReady(final GifDrawable resource, Object model,
                                           Target<GifDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
              loading_text.setVisibility(View.GONE);
              // Returning false lets Glide put the drawable into the ImageView as usual.
              return false;
            }
          })
          .dontAnimate()
          .into(adImage);
    } else {
      Glide.with(context)
          .load(image_url)
          .diskCacheStrategy(DiskCacheStrategy.RESULT)
          .listener(new RequestListener<Object, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {

              return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Object model,
                                           Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
              loading_text.setVisibility(View.GONE);
              return false;
            }
          })
          .dontAnimate()
          .into(adImage);
    }

    adImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StatisticalUtil.updateEvent(context, StatisticalUtil.USER_DEVICE_BASIC_OPTYPE.SDK_CLICK_AD);
        // The open-link extra is required as well; ACTION_VIEW lets the system choose the app, and
        // startActivity throws if no installed app can view the URI.
        Uri uri = Uri.parse(getIntent().getStringExtra(AD_OPEN_URL));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    });
    context.findViewById(ResourceUtil.getIdByName(context, "id", "ib_close")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        context.finish();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    L.i("RegPhoneActivity", "onResume...");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops queued or running HTTP calls tagged with this screen's name when it is destroyed.
    Http.cancel(tag);
  }

  /**
   * Height is set to width times 0.71746576; if that is above perHeight of the screen height, the
   * height is capped and the width becomes the cap times 1.3937948, the reciprocal of that factor.
   * Example: a 1080 by 1920 portrait screen with share 0.85 gives width 918 and height 658, under
   * the 1632 cap. A 1920 by 1080 landscape screen with share 0.75 gives width 1440 and a needed
   * height of 1033, above the 918 cap, so the window becomes 1279 by 918.
   */
  @Override
  public void setWindowSize(double perWidth) {
    WindowManager windowManager = this.getWindowManager();
    Display display = windowManager.getDefaultDisplay();
    WindowManager.LayoutParams params = this.getWindow().getAttributes();
    int width = (int) (display.getWidth() * perWidth);
    int needHeight = (int) (width * 0.71746576f);
    int maxHeight = (int) (display.getHeight() * perHeight);
    if (needHeight <= maxHeight) {
      params.width = width;
      params.height = needHeight;
    } else {
      int needWidth = (int) (maxHeight * 1.3937948f);
      params.width = needWidth;
      params.height = maxHeight;
    }
    this.getWindow().setAttributes(params);
    this.getWindow().setBackgroundDrawableResource(ResourceUtil.getIdByName(getApplicationContext(), "color", "yy_transparent"));
  }
}
