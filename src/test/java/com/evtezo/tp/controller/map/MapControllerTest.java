/*
 * Checks the map screen's place search. search fills the province and place fields, clicks submit
 * and idles the main looper so that posted results apply. assertAt reads the MapView's target and
 * zoom and checks that the info window view is attached to the map view. The single test goes from
 * the start position through a found place, a place with no result and two empty fields, checking
 * after each step whether the marker view was replaced or kept.
 */
package com.evtezo.tp.controller.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.evtezo.tp.AppTest;
import com.evtezo.tp.R;

public class MapControllerTest extends AppTest {

	private void search(MapController map, String province, String place) {
		((EditText) map.findViewById(R.id.map_etSearch)).setText(province);
		((EditText) map.findViewById(R.id.map_etSearchcontent)).setText(place);
		map.findViewById(R.id.map_submit).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void assertAt(MapView view, double lat, double lng) {
		MapStatus status = view.getMap().getMapStatus();
		// The 1e-9 tolerance means the coordinates must match to the digit, and the zoom must be
		// exactly 18.
		assertEquals(lat, status.target.latitude, 1e-9);
		assertEquals(lng, status.target.longitude, 1e-9);
		assertEquals(18f, status.zoom, 0f);
		assertSame(view, view.getInfoWindowView().getParent());
	}

	@Test
	public void searchMovesMarkerOrTellsWhy() {
		MapController map = Robolectric.buildActivity(MapController.class).setup().get();
		MapView view = (MapView) map.findViewById(R.id.map_mMapView);
		// Before any search the map sits on this starting point.
		assertAt(view, 39.107693, 117.177891);
		View campusMarker = view.getInfoWindowView();

		search(map, "天津市", "南开大学");
		assertAt(view, 39.104410, 117.171900);
		assertNotSame(campusMarker, view.getInfoWindowView());
		// A single child means the old marker view was removed, not stacked under the new one.
		assertEquals(1, view.getChildCount());

		View marker = view.getInfoWindowView();
		// A search without a result shows a toast and leaves both the position and the marker view
		// untouched.
		search(map, "天津", "月球基地");
		assertEquals("没有找到相应的结果", ShadowToast.getTextOfLatestToast());
		assertAt(view, 39.104410, 117.171900);
		assertSame(marker, view.getInfoWindowView());

		// Either empty field is refused with its own toast, and no search moves the marker.
		search(map, "", "南开大学");
		assertEquals("请输入省份", ShadowToast.getTextOfLatestToast());
		search(map, "北京", "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertSame(marker, view.getInfoWindowView());
	}
}
