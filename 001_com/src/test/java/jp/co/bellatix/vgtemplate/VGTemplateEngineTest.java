/*
 * Renders templates with VGTemplateEngine from JSON data decoded by JSONIC and compares whole
 * output strings, covering includes, loops, conditions, filters, sets, macros and error texts.
 * Included files come from the files map through an ICachedFileAccess stub, which returns null for
 * any path not put there. Each test gets a new instance and so its own map.
 */
package jp.co.bellatix.vgtemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import net.arnx.jsonic.JSON;

import org.junit.Test;

public class VGTemplateEngineTest {
    private final Map<String, String> files = new HashMap<String, String>();

    private String render(String json, String html) throws Exception {
        return new VGTemplateEngine((HashMap) JSON.decode(json), new ICachedFileAccess() {
            @Override
            public InputStreamReader openCachedFile(String path) {
                String s = files.get(path);
                // The file text is read back in the platform's default charset.
                return s == null ? null : new InputStreamReader(new ByteArrayInputStream(s.getBytes()));
            }
        }).convert(html);
    }

    @Test
    public void convertRendersAPage() throws Exception {
        files.put("page_head.html", "<h1>{{ pc.name|e }}</h1>\n");
        // The name is escaped by e, none of the templates' newlines or the tab remain, loop.index
        // counts from 1, the comment renders nothing, and level 12 > 10 takes the if branch.
        assertEquals("<h1>&lt;Liu&gt;</h1><ul><li>1:Sword</li><li>2:Bow</li></ul>Lv 12",
                render("{\"pc\":{\"name\":\"<Liu>\",\"level\":12},\"items\":[\"Sword\",\"Bow\"]}",
                        "{% include 'page_head.html' %}<ul>\n{% for it in items %}\t<li>{{ loop.index }}:{{ it }}</li>\n{% endfor %}</ul>\n"
                                + "{# level #}{% if pc.level > 10 %}Lv {{ pc.level }}{% else %}new{% endif %}"));
    }

    @Test
    public void filters() throws Exception {
        // escape covers all five characters, number_format pads or drops decimals with thousands
        // commas, round takes 2.5 up to 3, and an unknown filter renders its error text.
        assertEquals("&amp;&lt;&gt;&quot;&#39; 3 1,234.50 1,234 3 2 3 Undefined filter or function 'nope'",
                render("{\"s\":\"&<>\\\"'\"}", "{{ s|escape }} {{ [1,2,3]|length }} {{ 1234.5|number_format(2) }} {{ 1234|number_format(0) }} "
                        + "{{ 2.5|round }} {{ 2.9|floor }} {{ 2.1|ceil }} {{ 1|nope }}"));
        TimeZone zone = TimeZone.getDefault();
        // date formats in the default time zone, so UTC is fixed here and the old zone is put back
        // in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 2023-11-14 15:13:20, a Tuesday; 2021-01-01 is a Friday in ISO week 53; 2021-01-22 00:00.
            assertEquals("2023-11-14 3 03 pm 1699974800 14th 46 火 | 53 1st | 22nd 12 12 AM | 1970/Jan/木",
                    render("{}", "{{ 1699974800|date('Y-m-d g h a U jS W D') }} | {{ 1609459200|date('W jS') }} | "
                            + "{{ 1611273600|date('jS g h A') }} | {{ 0|date }}"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // 2 * -3 + 1 gives -5, so the product is taken first and the unary minus binds to 3; json
        // writes the list with single quotes and the backslash doubled.
        assertEquals("-5 ['a\\\\b']", render("{\"p\":\"a\\\\b\"}", "{{ 2 * -3 + 1 }} {{ [p]|json }}"));
        assertTrue(new VGValue(0.5).asBool());
        assertFalse(new VGValue(0.0).asBool());
    }

    @Test
    public void forOverRangesAndMaps() throws Exception {
        // loop.last picks the "." after 3; 3..1 counts down while loop.index still counts 1 to 3;
        // loop.parent.index reads the outer loop; a two-name for walks a map's keys and values.
        assertEquals("1,2,3. 3:1 2:2 1:3   11 12 21 22  a=1 ",
                render("{\"m\":{\"a\":1}}", "{% for i in 1..3 %}{{ i }}{% if loop.last %}.{% else %},{% endif %}{% endfor %} "
                        + "{% for i in 3..1 %}{{ i }}:{{ loop.index }} {% endfor %} "
                        + "{% for i in 1..2 %}{% for j in 1..2 %} {{ loop.parent.index }}{{ j }}{% endfor %}{% endfor %} "
                        + "{% for k, v in m %} {{ k }}={{ v }}{% endfor %} "));
        // A string is not iterable, so the error text is rendered in place of the loop.
        assertEquals("For expression does not iterable:exp=[s]", render("{\"s\":\"abc\"}", "{% for c in s %}x{% endfor %}"));
    }

    @Test
    public void ifElseAndMissingVariables() throws Exception {
        // The string "0", an empty list and a missing variable are all false, and 'a' > 'b'
        // compares as text, giving "no".
        assertEquals("no no no no yes yes", render("{\"z\":\"0\",\"l\":[]}",
                "{% if z %}yes{% else %}no{% endif %} {% if l %}yes{% else %}no{% endif %} {% if nothing %}yes{% else %}no{% endif %} "
                        + "{% if 'a' > 'b' %}yes{% else %}no{% endif %} {% if 2 >= 2 %}yes{% endif %} {% if 'x' == 'x' %}yes{% endif %}"));
        // A missing variable on its own renders an error span, but a missing key of a map, or of a
        // missing variable, renders nothing.
        assertEquals("[<span class=\"error\"> Expression got NULL 'nothing' </span>][][]",
                render("{\"m\":{}}", "[{{ nothing }}][{{ m.key }}][{{ nothing.key }}]"));
    }

    @Test
    public void includesSetsMacrosAndComments() throws Exception {
        files.put("outer.html", "({{ v }}{% include 'inner.html' %})");
        files.put("inner.html", "in");
        files.put("macros.html", "dropped{% macro hi(x) %}hi {{ x }}{% endmacro %}");
        // v is 2 + 3 * 4 = 14 and the included files see it; a set block keeps its rendered body;
        // {- -} becomes a script tag; an imported file's text is dropped while its macro is
        // reached through its alias.
        assertEquals("(14in) 14 [body 2] <script type=\"text/javascript\"> var a=1; </script>Hello Bob, hi z",
                render("{}", "{% set v = 2 + 3 * 4 %}{% include 'outer.html' %} {{ v }} {% set blk %}body {{ 1 + 1 }}{% endset %}[{{ blk }}] "
                        + "{- var a=1; -}{# gone #}{% macro greet(n) %}Hello {{ n }}{% endmacro %}{{ macro.greet('Bob') }}, "
                        + "{% import 'macros.html' as ms %}{{ ms.hi('z') }}"));
    }
}
