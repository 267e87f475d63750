/*
 * Checks that a user can find and join a party by city. A second account made through OtherUser
 * posts a party for a randomly chosen city. The app's freshly logged-in user then filters the
 * party list to that city, opens the party and submits a join request. The result is verified from
 * both sides: through this user's applied list in VoiceRepository and through the organizer's
 * application list.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.AppliedBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.activeAndParty.ActiveAndPartyActivity;
import com.evdarex.sliao.ui.find.activeAndParty.ActiveDetailActivity;
import com.evdarex.sliao.ui.find.activeAndParty.JoinActiveActivity;
import com.evdarex.sliao.ui.find.activeAndParty.SelectCityActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J32PartyTest {
    @Test
    public void picksCityFindsPartyAndJoinsIt() throws Exception {
        String name = "聚会" + System.nanoTime() % 100000;
        String[] all = CommonRepository.getInstance().getCityConfigFromLocal().getCities();
        // Dividing nanoTime by 1000 before the modulo gives an index from 0 to length-1; with 30
        // cities, for instance, it lands on one of indices 0 to 29.
        String city = all[(int) (System.nanoTime() / 1000 % all.length)];
        OtherUser organizer = new OtherUser(newPhone());
        // Values go to the server as form-encoded pairs. The city is carried in description, and
        // centerId holds a time one day (86400000 ms) ahead of now. The city-filtered list is
        // later expected to show this party.
        long partyId = organizer.call("/api/hall/activity/create", "name=" + enc(name) + "&address=" + enc("一起吃火锅")
                + "&description=" + enc(city) + "&phone=" + enc("春熙路") + "&centerId=" + (System.currentTimeMillis() + 86400000L)
                + "&isPublic=5&maxNum=0").getAsJsonObject("data").get("id").getAsLong();
        String phone = newPhone();
        // Logging in a new user after the party exists leaves that user with no earlier
        // applications, which the single-entry assertion below depends on.
        login(phone, 1);

        ActiveAndPartyActivity list = Robolectric.buildActivity(ActiveAndPartyActivity.class).setup().get();
        list.findViewById(R.id.rl_location).performClick();
        SelectCityActivity cities = follow(list, SelectCityActivity.class);
        ((EditText) cities.findViewById(R.id.et_search)).setText(city);
        waitUntil("city found", () -> viewWithText(cities.findViewById(R.id.rv_search_city), city) != null);
        clickText(cities.findViewById(R.id.rv_search_city), city);
        // returnResult hands the picker's result back to the list activity, which must then show
        // the chosen city in tv_region.
        returnResult(list, cities);
        RecyclerView rv = list.findViewById(R.id.rv_active_and_party);
        waitUntil("party listed", () -> viewWithText(rv, name) != null);
        assertEquals(city, ((TextView) list.findViewById(R.id.tv_region)).getText().toString());
        clickText(rv, name);

        ActiveDetailActivity detail = follow(list, ActiveDetailActivity.class);
        waitUntil("detail", () -> name.contentEquals(((TextView) detail.findViewById(R.id.tv_party_name)).getText()));
        detail.findViewById(R.id.btn_commit).performClick();
        JoinActiveActivity join = follow(detail, JoinActiveActivity.class);
        ((EditText) join.findViewById(R.id.et_user_contact_num)).setText(phone);
        ((EditText) join.findViewById(R.id.et_activity_reason)).setText("想认识新朋友");
        join.findViewById(R.id.btn_commit).performClick();
        waitUntil("join finished", join::isFinishing);

        AppliedBean applied = await(VoiceRepository.getInstance().getAppliedActivityList(1, 10));
        // Exactly one applied activity is expected because this user was created for this run.
        assertEquals(1, applied.getActivities().length);
        assertEquals(partyId, applied.getActivities()[0].getActivity().getId());
        assertTrue(organizer.call("/api/hall/activity/apply/list", "groupId=" + partyId).toString().contains("想认识新朋友"));
    }

    /**
     * Encodes with UTF-8 so the Chinese text survives in the form body built above.
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
