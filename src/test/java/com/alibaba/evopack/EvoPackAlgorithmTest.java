/*
 * Robolectric tests of EvoPackAlgorithm. Beans, collections, maps and arrays are written to bytes
 * or JSON and read back. A packed result is read through its md5 index, and the class schemas must
 * be present before that works. EvopackDeserializerService turns a body holding data, index and
 * schemas into JSON and keeps the schemas through its storage listener. Further tests cover fields
 * marked EvoIgnore and the prefix, suffix and default rules of a schema given as JSON.
 */
package com.alibaba.evopack;

import com.alibaba.evopack.annotation.EvoIgnore;
import com.alibaba.evopack.deserialize.EvopackDeserializerService;
import com.alibaba.evopack.exception.EvoNoSchemaInfoException;
import com.alibaba.evopack.handler.collections.EvoShortArraySchemaHandler;
import com.alibaba.evopack.listener.EvopackAndroidStorageListener;
import com.alibaba.evopack.packer.bytes.EvoBytesBufferPacker;
import com.alibaba.evopack.result.pack.EvoPackBytesResult;
import com.alibaba.evopack.result.pack.EvoPackJSONResult;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EvoPackAlgorithmTest {

    /**
     * Covers a string, a long, a double, a Date, a BigDecimal, a primitive array, a string array
     * and a nested bean in one object.
     */
    public static class Shop {
        public String name;
        public long id;
        public double score;
        public Date opened;
        public BigDecimal balance;
        public int[] sizes;
        public String[] tags;
        public Owner owner;
    }

    public static class Owner {
        public String nick;
        public boolean vip;
    }

    /**
     * id is 1L << 40 = 1099511627776, past the int range, so the long must keep all its bits.
     * owner stays null; the tests that check it set it themselves.
     */
    private static Shop shop(String name) {
        Shop s = new Shop();
        s.name = name;
        s.id = 1L << 40;
        s.score = 4.5;
        s.opened = new Date(1450000000000L);
        s.balance = new BigDecimal("12.50");
        s.sizes = new int[] { 1, 2 };
        s.tags = new String[] { "a", "b" };
        return s;
    }

    /**
     * owner is not compared here. score uses delta 0, so the double must come back exactly.
     * BigDecimal.equals compares scale too, so "12.50" must not come back as "12.5".
     */
    private static void assertShop(Shop expected, Shop actual) {
        assertEquals(expected.name, actual.name);
        assertEquals(expected.id, actual.id);
        assertEquals(expected.score, actual.score, 0);
        assertEquals(expected.opened, actual.opened);
        assertEquals(expected.balance, actual.balance);
        assertArrayEquals(expected.sizes, actual.sizes);
        assertArrayEquals(expected.tags, actual.tags);
    }

    @Test
    public void packsAndReadsBackBeansCollectionsMapsAndArrays() throws Exception {
        EvoPackAlgorithm evo = new EvoPackAlgorithm();
        // The quotes in the name check escaping on the JSON path.
        Shop shop = shop("tea \"house\"");
        shop.owner = new Owner();
        shop.owner.nick = "lin";
        shop.owner.vip = true;

        Shop back = evo.readFromBytes(evo.writeToBytes(shop).getBytes(), Shop.class);
        assertShop(shop, back);
        assertEquals("lin", back.owner.nick);
        assertTrue(back.owner.vip);

        EvoPackJSONResult json = evo.writeToJSONString(shop);
        back = evo.readFromJSON(json.getJSONString(), Shop.class);
        assertShop(shop, back);
        assertEquals("lin", back.owner.nick);

        // The null second element must come back as null at index 1, not be dropped.
        List<Shop> list = evo.readBytesAsList(evo.writeToBytes(new ArrayList<Shop>(Arrays.asList(shop("x"), null))).getBytes(), Shop.class);
        assertShop(shop("x"), list.get(0));
        assertNull(list.get(1));
        Set<String> set = new HashSet<String>(Arrays.asList("p", "q"));
        assertEquals(set, evo.readBytesAsSet(evo.writeToBytes(set).getBytes(), String.class));
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(7, "seven");
        // The key must come back as the Integer 7, because a String "7" would make the maps
        // unequal.
        assertEquals(map, evo.readBytesAsMap(evo.writeToBytes(map).getBytes(), Integer.class, String.class));
        assertEquals(map, evo.readJSONAsMap(evo.writeToJSONString(map).getJSONString(), Integer.class, String.class));
        int[][] grid = { { 1 }, { 2, 3 } };
        // The rows differ in length, and assertArrayEquals compares the nested arrays element by
        // element.
        assertArrayEquals(grid, evo.readFromBytes(evo.writeToBytes(grid).getBytes(), int[][].class));
        assertEquals(Character.valueOf('x'), evo.readFromBytes(evo.writeToBytes('x').getBytes(), Character.class));
        // The short[] handler gives its type name as a quoted JSON string.
        assertEquals("\"short[]\"", EvoShortArraySchemaHandler.getInstance().obtainSchema());
    }

    public static class Order {
        public String title;
        public int amount;
        public Buyer buyer;
    }

    public static class Buyer {
        public String nick;
    }

    @Test
    public void turnsAPackedResultIntoJSONThroughTheClassSchemasSentWithIt() throws Exception {
        EvoPackAlgorithm server = new EvoPackAlgorithm();
        Order order = new Order();
        order.title = "tea";
        order.amount = 3;
        order.buyer = new Buyer();
        order.buyer.nick = "lin";
        server.writeToJSONString(order); // builds the handlers without registering class schemas
        EvoPackBytesResult packed = server.writeToBytes(order);
        // Reading by md5 index needs each class schema, and none has been registered yet, so this
        // call must throw EvoNoSchemaInfoException.
        try {
            server.readFromBytes(packed.getBytes(), packed.getIndexMd5Map());
            fail("class schemas are not registered yet");
        } catch (EvoNoSchemaInfoException expected) {
        }

        // Collects the schema JSON for every md5 the packed result refers to, since the client has
        // none of its own.
        Map<String, String> schemas = new HashMap<String, String>();
        for (String md5 : packed.getIndexMd5Map().values()) {
            schemas.put(md5, server.getSchemaJSONByMD5(md5));
        }
        // The body carries the packed bytes, their index, the schemas by md5 and a schemaMD5
        // value. It is packed again, so the client unpacks an outer layer first.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("data", packed.getBytes());
        body.put("index", packed.getIndexMd5Map());
        body.put("schema", schemas);
        body.put("schemaMD5", "v1");
        // The listener writes schemas into stored and reads them back from it.
        final Map<String, String> stored = new HashMap<String, String>();
        EvopackDeserializerService client = new EvopackDeserializerService();
        client.setEvopackStorageListener(new EvopackAndroidStorageListener() {
            @Override
            public String loadClassSchema(String md5Key) {
                return stored.get(md5Key);
            }

            @Override
            public boolean storageClassSchema(String md5Key, String classJsonSchema) {
                stored.put(md5Key, classJsonSchema);
                return true;
            }
        });

        // The expected JSON lists amount, buyer, title, not the declared order title, amount,
        // buyer. The string comparison therefore also fixes the key order the client emits.
        JSONObject answer = client.deserialize(server.writeToBytes(body).getBytes());
        assertEquals("{\"amount\":3,\"buyer\":{\"nick\":\"lin\"},\"title\":\"tea\"}",
                     answer.getJSONObject("result").toJSONString());
        // schemaMD5 is passed through unchanged.
        assertEquals("v1", answer.getString("schemaMD5"));
        // Every schema sent in the body was handed to the listener under its md5.
        assertEquals(schemas, stored);
    }

    public static class Secret {
        public String shown;
        @EvoIgnore
        public String hidden;
    }

    @Test
    public void leavesIgnoredFieldsOutBothWays() throws Exception {
        EvoPackAlgorithm evo = new EvoPackAlgorithm();
        Secret secret = new Secret();
        secret.shown = "a";
        secret.hidden = "b";
        // hidden is not packed, so the read-back bean keeps its default null.
        Secret back = evo.readFromBytes(evo.writeToBytes(secret).getBytes(), Secret.class);
        assertEquals("a", back.shown);
        assertNull(back.hidden);
    }

    @Test
    public void appliesPrefixSuffixAndDefaultOfAServerSchema() throws Exception {
        EvoPackAlgorithm evo = new EvoPackAlgorithm();
        // Hand-built bytes for class index 0 with two fields: the string "42" and a default
        // marker.
        EvoBytesBufferPacker packer = new EvoBytesBufferPacker();
        packer.writeClassBegin((byte) 0, 2).write("42").writeDefault().writeClassEnd();
        Map<String, String> schemas = new HashMap<String, String>();
        // id gets the prefix "id_" and the suffix "_x"; tags gets the default value "[]".
        schemas.put("md5-of-test", "[{\"key\":\"id\",\"prefix\":\"id_\",\"suffix\":\"_x\"},{\"key\":\"tags\",\"defaultValue\":\"[]\"}]");
        Map<Byte, String> index = new HashMap<Byte, String>();
        index.put((byte) 0, "md5-of-test");

        // Traced: "42" becomes "id_" + "42" + "_x" = "id_42_x", and the default marker for tags
        // yields the empty array from "[]".
        JSONObject answer = evo.readFromBytes(packer.toByteArray(), index, schemas, null);
        assertEquals("{\"id\":\"id_42_x\",\"tags\":[]}", answer.getJSONObject("result").toJSONString());
    }
}
