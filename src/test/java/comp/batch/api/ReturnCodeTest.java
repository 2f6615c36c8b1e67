/*
 * Checks the truth tables of ReturnCode: AND gives OK only when both sides are OK, OR gives KO
 * only when both are KO, and toString renders OK and KO as "true" and "false".
 */
package comp.batch.api;

import static comp.batch.api.ReturnCode.KO;
import static comp.batch.api.ReturnCode.OK;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReturnCodeTest {

    @Test
    public void andEtOrSuiventLeursTables() {
        assertEquals(OK, OK.AND(OK));
        assertEquals(KO, OK.AND(KO));
        assertEquals(KO, KO.AND(OK));
        assertEquals(KO, KO.AND(KO));

        assertEquals(OK, OK.OR(OK));
        assertEquals(OK, OK.OR(KO));
        assertEquals(OK, KO.OR(OK));
        assertEquals(KO, KO.OR(KO));
    }

    @Test
    public void toStringRendLaValeur() {
        assertEquals("true", OK.toString());
        assertEquals("false", KO.toString());
    }
}
