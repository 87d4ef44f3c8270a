package destiny.flashoncallandsms.NewAds.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import destiny.flashoncallandsms.StyleIds;

/**
 * RatingBar that draws its star layers as tiled bitmap shapes.
 */
public class CustomRatingBar extends AppCompatRatingBar {
  /**
   * The bitmap used for a star, which sets the width in {@link #onMeasure(int, int)}.
   */
  private Bitmap starBitmap;

  public CustomRatingBar(Context context, AttributeSet attrs) {
    this(context, attrs, StyleIds.ratingBarStyle);
  }

  public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Converts the style's progress drawable right away, so starBitmap is known before the first
    // measure.
    applyProgressDrawable();
  }

  private void applyProgressDrawable() {
    // The converted result is cast to LayerDrawable, so the style's progress drawable must convert
    // to one.
    setProgressDrawable((LayerDrawable)convertDrawable(getProgressDrawable(), false));
  }

  /**
   * Replaces the bitmap and vector layers of a {@link Drawable} with tiled shape drawables.
   * @param drawable source {@link Drawable} to convert
   * @param isProgressBar whether the {@code drawable} is a progress layer that must be clipped
   * @return The new {@link Drawable}
   */
  private Drawable convertDrawable(Drawable drawable, boolean isProgressBar) {
    // Below API 23 every drawable is returned unchanged and starBitmap stays null, so onMeasure
    // keeps the default width.
    if (Build.VERSION.SDK_INT >= 23) {
      if (drawable instanceof DrawableWrapper) {
        Drawable inner = ((DrawableWrapper)drawable).getDrawable();
        if (inner != null) {
          // The wrapper is kept and its converted content is set back into it; the wrapper itself
          // is returned.
          inner = convertDrawable(inner, isProgressBar);
          ((DrawableWrapper)drawable).setDrawable(inner);
        }
      } else {
        if (drawable instanceof LayerDrawable) {
          LayerDrawable layers = (LayerDrawable)drawable;
          final int N = layers.getNumberOfLayers();
          Drawable[] outDrawables = new Drawable[N];

          for (int i = 0; i < N; i++) {
            int id = layers.getId(i);
            // Only the progress and secondaryProgress layers are clipped; other layers draw full
            // tiles.
            outDrawables[i] = convertDrawable(layers.getDrawable(i),
                    (id == android.R.id.progress || id == android.R.id.secondaryProgress));
          }
          LayerDrawable newLayerDrawable = new LayerDrawable(outDrawables);
          for (int i = 0; i < N; i++) {
            // Layer ids are copied so the progress layers can still be found by id.
            newLayerDrawable.setId(i, layers.getId(i));
          }

          return newLayerDrawable;
        } else if (drawable instanceof BitmapDrawable) {
          BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
          final Bitmap tileBitmap = bitmapDrawable.getBitmap();
          // The first bitmap found fixes the star width used in measuring; later layers are taken
          // to be the same width.
          if (starBitmap == null) {
            starBitmap = tileBitmap;
          }

          final Shape s = getDrawableShape();
          final Drawable result = new ShapeDrawable(s);

          // REPEAT draws one star per bitmap width horizontally; CLAMP extends the edge pixels
          // vertically.
          final Shader tileBitmapShader = new BitmapShader(
                  tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
          ((ShapeDrawable)result).getPaint().setShader(tileBitmapShader);
          ((ShapeDrawable)result).getPaint().setColorFilter(
                  bitmapDrawable.getPaint().getColorFilter());

          // Clipping from START reveals the filled stars in proportion to the drawable level.
          return (isProgressBar ? new ClipDrawable(
                  result, Gravity.START, ClipDrawable.HORIZONTAL) : result);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                (drawable instanceof VectorDrawable) || VectorDrawableCompat.class.isInstance(drawable)) {
          // Vectors are rasterized, then handled like any bitmap layer.
          return convertDrawable(drawableToBitmapDrawable(drawable), isProgressBar);
        }
      }
    }
    return drawable;
  }

  /**
   * Convert a {@link Drawable} to {@link BitmapDrawable}.
   * @param from drawable to convert
   * @return converted drawable
   */
  private BitmapDrawable drawableToBitmapDrawable(Drawable from) {
    // Intrinsic width and height must be positive, or createBitmap throws.
    Bitmap bitmap = Bitmap.createBitmap(
            from.getIntrinsicWidth(), from.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    from.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    from.draw(canvas);
    return new BitmapDrawable(getResources(), bitmap);
  }

  /**
   * Get the shape of the star.
   * @return shape of the star
   */
  private Shape getDrawableShape() {
    // A radius of 5 pixels on each corner, given as x and y pairs.
    final float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
    return new RoundRectShape(roundedCorners, null, null);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // For a 20 px star and 5 stars, the requested width is 100 px, limited by the measure spec.
    if (starBitmap != null) {
      // Width fits exactly the number of stars.
      setMeasuredDimension(
              resolveSizeAndState(starBitmap.getWidth() * getNumStars(), widthMeasureSpec, 0),
              getMeasuredHeight());
    }
  }
}
