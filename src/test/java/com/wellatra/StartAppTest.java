/*
 * Starts the app from IndexActivity and MainActivity under Robolectric with native graphics, and
 * checks which screen follows for a first launch, a stored guest, a stored seeker and a stored
 * company. Login state is written through SharedPreferencesHelper into LoginInfo.conf and
 * QIYEInfo.conf before the launcher starts. afterSplash waits for IndexActivity to finish and
 * returns the class it started. show prints the visible texts and renders the screen to
 * target/screen.png, and each call overwrites the previous image.
 */
package com.wellatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatra.util.QiyeInfo;
import com.wellatra.util.SharedPreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The launcher, the guide, the splash and the mode choice (also the README's start command). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

	@Test
	public void firstLaunchShowsTheGuideWhoseLastPageOpensTheModeChoice() throws Exception {
		IndexActivity index = start(IndexActivity.class, null);
		ViewPager pager = (ViewPager) index.findViewById(R.id.indexViewPager);
		ViewGroup dots = (ViewGroup) index.findViewById(R.id.indexViewGroup);
		// Three guide pages, one dot each; moving to page 2 must focus the third dot.
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(2);
		assertEquals(focusedDot(dots), 2);
		show(index);
		// Once show has laid the screen out, the dot must have a non-zero size.
		assertTrue(dots.getChildAt(2).getWidth() > 0 && dots.getChildAt(2).getHeight() > 0);
		View last = null;
		// The last pager child with a click listener is the page that leaves the guide; clicking
		// it must start MainActivity and finish IndexActivity.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
		last.performClick();
		Activity main = next(index);
		assertTrue(main instanceof MainActivity);
		assertTrue(index.isFinishing());
		show(main);
	}

	@Test
	public void aGuestGoesThroughTheSplashToTheModeChoice() throws Exception {
		// isLogin alone, without UserID or uType, must lead to the mode choice.
		new SharedPreferencesHelper(app(), "LoginInfo.conf").putValue("isLogin", "true");
		assertEquals(MainActivity.class, afterSplash());
	}

	@Test
	public void aSavedJobSeekerAndASavedCompanyReachTheirMainScreens() throws Exception {
		SharedPreferencesHelper login = new SharedPreferencesHelper(app(), "LoginInfo.conf");
		login.putValue("isLogin", "true");
		login.putValue("UserID", "7");
		login.putValue("UserName", "seeker");
		login.putValue("uType", "2");
		assertEquals(PersonalMainActivity.class, afterSplash());
		login.putValue("uType", "1");
		new SharedPreferencesHelper(app(), "QIYEInfo.conf").putValue("company_name", "合肥科技");
		// company_name is cleared first, so the assertion below shows the launch reloaded it from
		// QIYEInfo.conf.
		QiyeInfo.company_name = "";
		assertEquals(CompanyMainActivity.class, afterSplash());
		assertEquals("合肥科技", QiyeInfo.company_name);
	}

	@Test
	public void theModeChoiceOpensEachMainScreenOnItsFirstTab() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.woyaozhaopinBtn);
		Activity company = next(main);
		assertEquals(company.getString(R.string.zhiweiCompanyTitle), text(company, R.id.mainTitle));
		click(main, R.id.woyaozhaogongzuoBtn);
		Activity personal = next(main);
		// MainActivity must be finishing once the job-seeker choice is made.
		assertTrue(main.isFinishing());
		assertEquals(personal.getString(R.string.zhiweiPersonalTitle), text(personal, R.id.mainTitle));
	}

	private Class<?> afterSplash() throws Exception {
		final IndexActivity index = start(IndexActivity.class, null);
		// Polls until the splash finishes itself; the activity it started is then taken and shown.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return index.isFinishing();
			}
		});
		Activity next = next(index);
		show(next);
		return next.getClass();
	}

	private static int focusedDot(ViewGroup dots) {
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.page_indicator_focused) return i;
		return -1;
	}

	/** Prints the screen's texts and saves it as target/screen.png. */
	static void show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		StringBuilder s = new StringBuilder("screen: " + a.getClass().getSimpleName());
		texts(root, s);
		System.out.println(s);
		// The decor view is measured exactly at 480 by 800 and laid out at that size before it is
		// drawn into the bitmap.
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(b));
		// The target directory is created if missing, and screen.png is rewritten on every call.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screen.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void texts(View v, StringBuilder s) {
		// Visible TextViews with non-empty text are appended depth first, each after " | ".
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) s.append(" | ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
	}
}
