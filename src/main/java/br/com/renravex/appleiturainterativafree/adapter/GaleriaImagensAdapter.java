/*
 * Backs a ViewPager with one page per drawable id. instantiateItem builds an ImageView for the
 * position, adds it to the container and returns it as the page's key. isViewFromObject then
 * compares that key by identity, and destroyItem removes it.
 */
package br.com.renravex.appleiturainterativafree.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of GaleriaActivity's ViewPager: one ImageView a drawable id, in the order of the array.
 */
public class GaleriaImagensAdapter extends PagerAdapter {

	private Context context;
	private int[] imagens;

	public GaleriaImagensAdapter(Context context, int[] imagens) {
		this.context = context;
		this.imagens = imagens;
	}

	@Override
	public int getCount() {
		return imagens.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new ImageView is made on every call and nothing is cached, so a page that the pager
		// recreates loads its drawable again.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(imagens[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
