/*
 * Loads images into ImageViews through Glide. Each public overload fills in defaults (the
 * instance's fitType, no placeholder, no listener) and passes everything to the private load. load
 * gets a RequestManager from the context, builds one request with a fit transformation plus an
 * optional Shape, and starts it on the view. width and height are instance state read by every
 * later request, and fitType is the default for overloads that take none, so settings made through
 * the chained setters carry over to all later calls until changed. Shape does the circle,
 * rounded-corner and blur drawing on the fitted bitmap.
 */
package com.prilavex.peiyin.util.loadImageView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * IImageLoader over Glide. The context may be a support Fragment, an Activity or any Context;
 * a detached fragment or a finishing activity loads nothing.
 */
public class GlideImageLoader implements IImageLoader {
	/**
	 * Override size in pixels, set by setWidth and setHeight; it applies only while both are above
	 * zero, otherwise Glide sizes the image itself.
	 */
	private int width;
	private int height;
	/**
	 * The default fit, read only by the overloads that take no fitType argument.
	 */
	private int fitType = ImageLoadHelper.CENTER_CROP;

	@Override
	public boolean checkParams(Object context, ImageView view, String url) {
		// The check fails on a null view, a null or empty url, or a context that manager rejects:
		// a detached fragment, a finishing or destroyed activity, or an object that is not a
		// Context.
		return view != null && !TextUtils.isEmpty(url) && manager(context) != null;
	}

	/**
	 * Returns null when loading would not be wanted. The order of the checks matters: an Activity
	 * is also a Context, so testing Context first would skip the finishing check. A support
	 * Fragment is not a Context, so it needs its own branch.
	 */
	private static RequestManager manager(Object context) {
		if (context instanceof Fragment) {
			Fragment fragment = (Fragment) context;
			return fragment.getActivity() == null ? null : Glide.with(fragment);
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return activity.isFinishing() || activity.isDestroyed() ? null : Glide.with(activity);
		}
		if (context instanceof Context) {
			return Glide.with((Context) context);
		}
		return null;
	}

	/**
	 * Loads model (a url or path String, or a File) into view: fitted by fitType, then shaped by
	 * shape when given; the listener hears whether it loaded.
	 */
	private <M> void load(Object context, ImageView view, M model, int fitType, int placeholder,
			Shape shape, final OnLoadImageFinishListener listener) {
		// A null view or model ends here before manager is asked; file() turns an empty filename
		// into null, so an empty filename ends here too.
		RequestManager manager = view == null || model == null ? null : manager(context);
		// Each early exit still reports failure, so a caller waiting on the listener always hears
		// back.
		if (manager == null) {
			if (listener != null) {
				listener.onLoadFinish(false);
			}
			return;
		}
		Context ctx = view.getContext();
		DrawableTypeRequest<M> request = manager.load(model);
		// Any fitType other than FIT_CENTER, including unknown values, gets CenterCrop. The fit
		// runs before shape, so Shape works on the already fitted bitmap.
		BitmapTransformation fit = fitType == ImageLoadHelper.FIT_CENTER ? new FitCenter(ctx) : new CenterCrop(ctx);
		if (shape != null) {
			request.transform(fit, shape);
		} else {
			request.transform(fit);
		}
		// 0 means no placeholder; otherwise the same resource is shown while loading and on error.
		if (placeholder != 0) {
			request.placeholder(placeholder).error(placeholder);
		}
		// Both sides are needed: setWidth(200) alone, with height still 0, leaves the size to
		// Glide.
		if (width > 0 && height > 0) {
			request.override(width, height);
		}
		if (listener != null) {
			// Both callbacks return false, so Glide still sets the drawable or the error image
			// itself; the listener only hears the outcome.
			request.listener(new RequestListener<M, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, M model, Target<GlideDrawable> target, boolean isFirstResource) {
					listener.onLoadFinish(false);
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, M model, Target<GlideDrawable> target,
						boolean isFromMemoryCache, boolean isFirstResource) {
					listener.onLoadFinish(true);
					return false;
				}
			});
		}
		request.into(view);
	}

	/**
	 * null or empty becomes null, so load reports failure instead of building a File with an empty
	 * path.
	 */
	private static File file(String filename) {
		return TextUtils.isEmpty(filename) ? null : new File(filename);
	}

	@Override
	public void loadCircleImage(Object context, ImageView view, String url) {
		loadCircleImage(context, view, url, fitType, 0, null);
	}

	@Override
	public void loadCircleImage(Object context, ImageView view, String url, OnLoadImageFinishListener onLoadImageFinishListener) {
		loadCircleImage(context, view, url, fitType, 0, onLoadImageFinishListener);
	}

	@Override
	public void loadCircleImage(Object context, ImageView view, String url, int fitType, int placeholder) {
		loadCircleImage(context, view, url, fitType, placeholder, null);
	}

	@Override
	public void loadCircleImage(Object context, ImageView view, String url, int fitType, int placeholder,
			OnLoadImageFinishListener onLoadImageFinishListener) {
		// circle(view) is null for a null view, but load then stops at its own null check.
		load(context, view, url, fitType, placeholder, circle(view), onLoadImageFinishListener);
	}

	@Override
	public void loadCircleImageFile(Object context, ImageView view, String filename) {
		loadCircleImageFile(context, view, filename, fitType, 0);
	}

	@Override
	public void loadCircleImageFile(Object context, ImageView view, String filename, int fitType, int placeholder) {
		load(context, view, file(filename), fitType, placeholder, circle(view), null);
	}

	@Override
	public void loadRoundImage(Object context, ImageView view, String url, int radius) {
		loadRoundImage(context, view, url, fitType, 0, radius);
	}

	@Override
	public void loadRoundImage(Object context, ImageView view, String url, int fitType, int placeholder, int radius) {
		// radius is the corner radius in bitmap pixels, used for both the x and y radius.
		load(context, view, url, fitType, placeholder,
				view == null ? null : new Shape(view.getContext(), Shape.ROUND, radius), null);
	}

	@Override
	public void loadImage(Object context, ImageView view, String url) {
		loadImage(context, view, url, fitType, 0, null);
	}

	@Override
	public void loadImage(Object context, ImageView view, String url, OnLoadImageFinishListener onLoadImageFinishListener) {
		loadImage(context, view, url, fitType, 0, onLoadImageFinishListener);
	}

	@Override
	public void loadImage(Object context, ImageView view, String url, int fitType, int placeholder,
			OnLoadImageFinishListener onLoadImageFinishListener) {
		load(context, view, url, fitType, placeholder, null, onLoadImageFinishListener);
	}

	@Override
	public void loadImage(Object context, ImageView view, String url, int fitType, int placeholder) {
		loadImage(context, view, url, fitType, placeholder, null);
	}

	@Override
	public void loadImageFile(Object context, ImageView view, String filename) {
		loadImageFile(context, view, filename, fitType, 0, null);
	}

	@Override
	public void loadImageFile(Object context, ImageView view, String filename, OnLoadImageFinishListener onLoadImageFinishListener) {
		loadImageFile(context, view, filename, fitType, 0, onLoadImageFinishListener);
	}

	@Override
	public void loadImageFile(Object context, ImageView view, String filename, int fitType, int placeholder) {
		loadImageFile(context, view, filename, fitType, placeholder, null);
	}

	@Override
	public void loadImageFile(Object context, ImageView view, String filename, int fitType, int placeholder,
			OnLoadImageFinishListener onLoadImageFinishListener) {
		load(context, view, file(filename), fitType, placeholder, null, onLoadImageFinishListener);
	}

	@Override
	public void loadBlurImage(Object context, ImageView view, String filename) {
		loadBlurImage(context, view, filename, fitType, 0);
	}

	@Override
	public void loadBlurImage(Object context, ImageView view, String filename, int fitType, int placeholder) {
		// The name string goes to Glide as it is, and radius 0 is unused by the blur branch.
		load(context, view, filename, fitType, placeholder,
				view == null ? null : new Shape(view.getContext(), Shape.BLUR, 0), null);
	}

	/**
	 * Setters return this so calls chain, e.g. setWidth(100).setHeight(100).loadImage(...), and
	 * the values stay for later loads.
	 */
	@Override
	public IImageLoader setWidth(int width) {
		this.width = width;
		return this;
	}

	@Override
	public IImageLoader setHeight(int height) {
		this.height = height;
		return this;
	}

	@Override
	public IImageLoader setFitType(int fitType) {
		this.fitType = fitType;
		return this;
	}

	private static Shape circle(ImageView view) {
		return view == null ? null : new Shape(view.getContext(), Shape.CIRCLE, 0);
	}

	/**
	 * Redraws the fitted bitmap as a circle, with rounded corners of radius px, or blurred (drawn
	 * down to an eighth and back up with filtering).
	 */
	private static class Shape extends BitmapTransformation {
		/**
		 * kind picks the branch in transform; only these three values are used.
		 */
		static final int CIRCLE = 0;
		static final int ROUND = 1;
		static final int BLUR = 2;
		private final int kind;
		private final int radius;

		Shape(Context context, int kind, int radius) {
			super(context);
			this.kind = kind;
			this.radius = radius;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			// Blur ignores outWidth, outHeight and the pool. For example, 800x600 shrinks to
			// 100x75 and is scaled back to 800x600 with filtering; Math.max keeps each side at
			// least 1 for images under 8 px.
			if (kind == BLUR) {
				Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8),
						Math.max(1, source.getHeight() / 8), true);
				return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
			}
			int w = source.getWidth();
			int h = source.getHeight();
			float left = 0, top = 0;
			// CIRCLE crops to a centred square: 400x300 gives size 300, left 50 and top 0, so the
			// shader is shifted 50 px left to centre the crop.
			if (kind == CIRCLE) {
				int size = Math.min(w, h);
				left = (w - size) / 2f;
				top = (h - size) / 2f;
				w = h = size;
			}
			// Reuses a pooled bitmap of the same size and config when there is one, else allocates
			// a new one.
			Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// The shift is skipped when there is nothing to move, which is always the case for
			// ROUND.
			if (left != 0 || top != 0) {
				android.graphics.Matrix m = new android.graphics.Matrix();
				m.setTranslate(-left, -top);
				shader.setLocalMatrix(m);
			}
			paint.setShader(shader);
			Canvas canvas = new Canvas(result);
			if (kind == CIRCLE) {
				// w equals h here, so the circle touches all four edges.
				canvas.drawCircle(w / 2f, h / 2f, w / 2f, paint);
			} else {
				canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
			}
			return result;
		}

		@Override
		public String getId() {
			// Glide uses this id to tell transformations apart when caching, so kind and radius
			// are both in it; e.g. ROUND with radius 10 gives "GlideImageLoader.Shape1.10".
			return "GlideImageLoader.Shape" + kind + "." + radius;
		}
	}
}
