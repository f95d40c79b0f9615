/*
 * Feeds small JSON replies with bstatus code 0 to parseFromJson of ShowTopicListResult and
 * MallCheckstandResult, then checks the public fields they fill. The tests pin which JSON key
 * feeds which getter, and what an absent key leaves behind.
 */
package cc.ralnedor.gcw.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import cc.ralnedor.gcw.entity.show.ShowTopic;

/** Result classes filling the show/mall entities from their JSON. */
public class EntityResultTest {

    @Test
    public void showTopicListFillsEveryTopicAndLeavesMissingListsEmpty() throws Exception {
        // The first topic carries every key. The second has only id, name and description, which
        // shows what missing keys become.
        ShowTopicListResult result = new ShowTopicListResult();
        result.parseFromJson(new JSONObject("{\"bstatus\":{\"code\":0},\"topicList\":["
                + "{\"id\":7,\"name\":\"广场舞\",\"cover\":\"http://x/7.png\",\"joinCountShow\":\"12\",\"showCountShow\":\"30\",\"jumpUrl\":\"lwt://t/7\"},"
                + "{\"id\":8,\"name\":\"健身操\",\"description\":\"d8\"}]}"));

        assertEquals(2, result.showTopicList.size());
        ShowTopic first = result.showTopicList.get(0);
        assertEquals(7, first.getId());
        assertEquals("广场舞", first.getName());
        // name feeds both getName and getTopicName.
        assertEquals("广场舞", first.getTopicName());
        assertEquals("http://x/7.png", first.getCoverUrl());
        assertEquals("12", first.getJoinCount());
        assertEquals("30", first.getShowCountShow());
        assertEquals("lwt://t/7", first.getTopicUrl());
        assertEquals("d8", result.showTopicList.get(1).getDescription());
        // An absent string key gives "" here, not null.
        assertEquals("", result.showTopicList.get(1).getTopicImage());
        // An absent list key gives an empty list rather than null.
        assertTrue(result.videoTopicInfos.isEmpty());
    }

    @Test
    public void checkstandFillsPayTypesAndOrderAndKeepsPayInfoNullWhenAbsent() throws Exception {
        MallCheckstandResult result = new MallCheckstandResult();
        result.parseFromJson(new JSONObject("{\"bstatus\":{\"code\":0},"
                + "\"payTypeInfo\":[{\"showName\":\"微信支付\",\"venderId\":1},{\"showName\":\"支付宝\",\"venderId\":2}],"
                + "\"orderInfo\":{\"orderTitle\":\"舞鞋\",\"orderAmount\":19.9,\"orderDesc\":\"一双\"}}"));

        // Pay types keep their JSON order: index 0 is the first entry.
        assertEquals(2, result.payTypeInfos.size());
        assertEquals("微信支付", result.payTypeInfos.get(0).getShowName());
        assertEquals(2, result.payTypeInfos.get(1).getVenderId());
        assertEquals("舞鞋", result.orderInfo.getTitle());
        // The amount is a double, so it is compared within 0.001.
        assertEquals(19.9, result.orderInfo.getAmount(), 0.001);
        // orderDesc is present, yet getSubDesc is expected to stay "", so the sub-description does
        // not come from that key.
        assertEquals("", result.orderInfo.getSubDesc());
        // An absent object key leaves payInfo null, unlike the absent lists above, which come out
        // empty.
        assertNull(result.payInfo);
    }
}
