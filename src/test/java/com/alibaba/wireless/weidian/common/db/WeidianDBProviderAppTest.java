/*
 * Checks that the logistics DAO writes and reads companies through the app's provider. A second
 * insert with an existing id replaces the name rather than adding a row, rows come back ordered by
 * sort key, and a recorded search puts that company first in the top-three query.
 */
package com.alibaba.wireless.weidian.common.db;

import com.alibaba.wireless.weidian.deliver.db.LogisticsDao;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeidianDBProviderAppTest {

    /** The logistics table, created on first use, is written and read through the provider's authority. */
    @Test
    public void servesTheLogisticsTableThroughItsAuthority() {
        startApp();
        LogisticsDao dao = LogisticsDao.instance();
        dao.insertLogistics(company("yt", "圆通", "b"));
        dao.insertLogistics(company("sf", "顺丰", "a"));
        // Had this added a row, the name list would hold three entries instead of the two asserted
        // below.
        dao.insertLogistics(company("sf", "顺丰速运", "a")); // same id: updated
        // One recorded search for yt, against none for sf, is what makes yt the first of the
        // top-three result.
        dao.updateSearchCount("yt");
        List<String> names = new ArrayList<String>();
        for (LogisticsModel m : dao.queryAllLogisticsData()) {
            names.add(m.getCompanyName());
        }
        // The order follows the sort keys a then b, not insertion order, since yt was inserted
        // first.
        assertEquals("[顺丰速运, 圆通]", names.toString());
        assertEquals("yt", dao.queryTopThreeSearchLogistics().get(0).getCompanyId());
    }

    /**
     * Builds a model holding only id, name and sort key; every other field keeps its default.
     */
    private static LogisticsModel company(String id, String name, String sortKey) {
        LogisticsModel m = new LogisticsModel();
        m.setCompanyId(id);
        m.setCompanyName(name);
        m.setSortKey(sortKey);
        return m;
    }
}
