/*
 * Tests ChaineBatch and ContexteTraitement by running chains of steps that record their phases in
 * a shared list and by reading back a log captured in memory. JUnit builds a new instance for each
 * test, and initialiser resets the logger, so each test's assertions see only its own phases and
 * output. The tests cover phase order, unit states, shared variables and parameters, the log line
 * format, and how each kind of exception thrown by a step changes the result, the state and the
 * log.
 */
package comp.batch.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import comp.batch.api.ContexteTraitement;
import comp.batch.api.EtatUT;
import comp.batch.api.Niveau;
import comp.batch.api.ReturnCode;
import comp.batch.api.UniteTraitementException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Test;

public class ChaineBatchTest {
    /** Le journal ecrit, une ligne par message : "NIVEAU message". */
    private StringWriter journal = new StringWriter();
    /** Les phases executees, dans l'ordre. */
    private List<String> phases = new ArrayList<String>();
    private ContexteTraitement ctx;

    @Before
    public void initialiser() {
        Logger log = Logger.getLogger(ChaineBatchTest.class);
        // Dropping earlier appenders and additivity keeps previous tests' writers and the root
        // logger out of this capture; level ALL lets TRACE lines through.
        log.removeAllAppenders();
        log.setAdditivity(false);
        log.setLevel(Level.ALL);
        // The layout makes each captured line "LEVEL message", the form that journalContient
        // matches.
        log.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), journal));
        ctx = new ContexteTraitement(log, Collections.singletonMap("nom", "Monde"));
    }

    /** Une etape qui note ses phases et dont traiter rend le code ou lance l'erreur donnes. */
    private class EtapeNotee extends Etape {
        private ReturnCode code;
        private Throwable erreur;

        /**
         * traiter returns code when erreur is null and rethrows erreur as-is otherwise, so tests
         * can check the exact instance; a Throwable of any other kind is ignored and code is
         * returned.
         */
        EtapeNotee(String id, ReturnCode code, Throwable erreur) {
            super(id, null);
            this.code = code;
            this.erreur = erreur;
        }

        @Override
        public ReturnCode preTraiter(ContexteTraitement ctx) {
            phases.add(getId() + ".pre");
            return ReturnCode.OK;
        }

        @Override
        public ReturnCode traiter(ContexteTraitement ctx) throws UniteTraitementException {
            phases.add(getId() + ".traiter");
            // Each branch casts to a type traiter may throw, so the original object propagates
            // unchanged.
            if (erreur instanceof UniteTraitementException) {
                throw (UniteTraitementException) erreur;
            } else if (erreur instanceof RuntimeException) {
                throw (RuntimeException) erreur;
            } else if (erreur instanceof Error) {
                throw (Error) erreur;
            }
            return code;
        }

        @Override
        public ReturnCode postTraiter(ContexteTraitement ctx) {
            phases.add(getId() + ".post");
            return ReturnCode.OK;
        }
    }

    private ChaineBatch chaine(Etape... etapes) {
        // The anonymous subclass records "CH.pre" and "CH.post", which shows that the chain's own
        // phases wrap those of all its steps.
        ChaineBatch chaine = new ChaineBatch(ctx, "CH", "Chaine de test") {
            @Override
            public ReturnCode preTraiter(ContexteTraitement ctx) {
                phases.add("CH.pre");
                return ReturnCode.OK;
            }

            @Override
            public ReturnCode postTraiter(ContexteTraitement ctx) {
                phases.add("CH.post");
                return ReturnCode.OK;
            }
        };
        for (Etape etape : etapes) {
            chaine.ajouterUT(etape);
        }
        return chaine;
    }

    private boolean journalContient(String ligne) {
        // Only whole lines match, so the expected text must include the level and the full
        // bracketed message.
        return Arrays.asList(journal.toString().split("\n")).contains(ligne);
    }

    @Test
    public void executerEnchaineLesPhasesDansLOrdreEtRendKOSiUneEtapeRendKO() {
        Etape a = new EtapeNotee("A", ReturnCode.OK, null);
        Etape b = new EtapeNotee("B", ReturnCode.OK, null);
        ChaineBatch chaine = chaine(a, b);
        // Compared after executer to show that the thread name is the same once the chain returns.
        String nomThread = Thread.currentThread().getName();

        assertEquals(ReturnCode.OK, chaine.executer());
        assertEquals(Arrays.asList("CH.pre", "A.pre", "A.traiter", "A.post", "B.pre", "B.traiter", "B.post", "CH.post"), phases);
        assertEquals(EtatUT.TERM, chaine.getEtat());
        assertEquals(EtatUT.TERM, a.getEtat());
        assertEquals(EtatUT.TERM, b.getEtat());
        assertEquals(nomThread, Thread.currentThread().getName());

        // A step returning KO makes executer return KO, yet the chain still ends TERM rather than
        // INTER.
        ChaineBatch chaineKO = chaine(new EtapeNotee("A", ReturnCode.KO, null), new EtapeNotee("B", ReturnCode.OK, null));
        assertEquals(ReturnCode.KO, chaineKO.executer());
        assertEquals(EtatUT.TERM, chaineKO.getEtat());
    }

    @Test
    public void lesEtapesPartagentVariablesEtParametres() {
        final List<Object> lus = new ArrayList<Object>();
        chaine(new Etape("A", null) {
            @Override
            public ReturnCode traiter(ContexteTraitement ctx) {
                ctx.putVariable("salut", "Bonjour " + ctx.getParametres("nom"));
                return ReturnCode.OK;
            }
        }, new Etape("B", null) {
            @Override
            public ReturnCode traiter(ContexteTraitement ctx) {
                lus.add(ctx.getVariable("salut"));
                return ReturnCode.OK;
            }
        }).executer();
        assertEquals(Collections.singletonList("Bonjour Monde"), lus);

        // vider with a key removes only that variable, vider without one removes them all, and
        // parameters survive both.
        ctx.putVariable("x", 1);
        ctx.vider("salut");
        assertNull(ctx.getVariable("salut"));
        assertEquals(1, ctx.getVariable("x"));
        ctx.vider();
        assertNull(ctx.getVariable("x"));
        assertEquals("Monde", ctx.getParametres("nom"));
    }

    @Test
    public void chaqueLigneEstPrefixeeParLUniteEnCoursAuNiveauDonne() {
        chaine(new Etape("A", null) {
            @Override
            public ReturnCode traiter(ContexteTraitement ctx) {
                ctx.journaliser(Niveau.TRACE, "dans A");
                return ReturnCode.OK;
            }
        }).executer();
        ctx.journaliser(Niveau.DEBUG, "hors chaine");

        // Inside a unit, messages get its id in brackets and then the message in brackets; state
        // changes are logged at INFO under the chain id; outside any unit only the bracketed
        // message is written. The first argument shows the whole log on failure.
        assertTrue(journal.toString(), journalContient("TRACE [A][dans A]"));
        assertTrue(journalContient("INFO [CH][Unite passe de etat [EXEC] a etat [TERM]]"));
        assertTrue(journalContient("DEBUG [hors chaine]"));
    }

    @Test
    public void unMessageAvecCausesJournaliseLeMessagePuisChaqueCause() {
        ctx.journaliser(Niveau.WARN, "message", new IllegalStateException("cause 1"), new IllegalStateException("cause 2"));
        String texte = journal.toString();

        // The message line comes first, then each cause in order as its unbracketed message
        // followed by its stack trace at the same level.
        assertTrue(texte.startsWith("WARN [message]\nWARN cause 1\njava.lang.IllegalStateException: cause 1"));
        assertTrue(texte.indexOf("WARN cause 2\njava.lang.IllegalStateException: cause 2") > texte.indexOf("cause 1"));

        // With a null logger and null parameters, journaliser must not throw, since no exception
        // is expected here.
        new ContexteTraitement(null, null).journaliser(Niveau.ERROR, "sans journal", new IllegalStateException());
    }

    @Test
    public void suspendreInterromptLaChaine() {
        Etape c = new EtapeNotee("C", ReturnCode.OK, null);
        ChaineBatch chaine = chaine(new Etape("B", null) {
            @Override
            public ReturnCode traiter(ContexteTraitement ctx) {
                ctx.suspendre("arret demande");
                return ReturnCode.OK;
            }
        }, c);

        // suspendre stops the chain: executer returns KO, the chain ends INTER, and C is never
        // started, so it stays INIT.
        assertEquals(ReturnCode.KO, chaine.executer());
        assertEquals(EtatUT.INTER, chaine.getEtat());
        assertEquals(EtatUT.INIT, c.getEtat());
        assertFalse(phases.contains("C.pre"));
        // The interruption is logged at ERROR under the chain id, followed by the suspendre
        // message without brackets.
        assertTrue(journalContient("ERROR [CH][Unite dans etat [EXEC] a reçu une [InterruptionTraitementException]]"));
        assertTrue(journalContient("ERROR arret demande"));
    }

    @Test
    public void uneErreurMineureEstJournaliseeEtLaChaineContinue() {
        // A UniteTraitementException is treated as minor: it is logged at WARN with its message
        // and its cause, A still runs its post phase and ends TERM, and B still runs.
        Etape a = new EtapeNotee("A", ReturnCode.OK, new UniteTraitementException("mineure", new IllegalStateException("la cause")));
        ChaineBatch chaine = chaine(a, new EtapeNotee("B", ReturnCode.OK, null));

        assertEquals(ReturnCode.OK, chaine.executer());
        assertTrue(journalContient("WARN [A][Unite dans etat [EXEC] a reçu une [UniteTraitementException]]"));
        assertTrue(journalContient("WARN mineure"));
        assertTrue(journalContient("WARN la cause"));
        assertTrue(phases.containsAll(Arrays.asList("A.post", "B.traiter")));
        assertEquals(EtatUT.TERM, a.getEtat());
        assertEquals(EtatUT.TERM, chaine.getEtat());
    }

    @Test
    public void uneErreurInattendueLaisseLaChaineCORREtRemonte() {
        // A RuntimeException is logged at ERROR and an Error at FATAL, both under the chain id
        // rather than the step's.
        verifierCORR(new IllegalStateException("inattendue"), "ERROR [CH][Unite dans etat [EXEC] a reçu une [IllegalStateException]]");
        verifierCORR(new Error("grave"), "FATAL [CH][Unite dans etat [EXEC] a reçu une [Error]]");
    }

    /** Verifie que l'erreur d'une etape remonte telle quelle, laisse la chaine CORR et journalise la ligne. */
    private void verifierCORR(Throwable erreur, String ligne) {
        ChaineBatch chaine = chaine(new EtapeNotee("A", ReturnCode.OK, erreur));
        try {
            chaine.executer();
            // fail throws an AssertionError that the catch below also takes, but assertSame then
            // rejects it, so a missing exception still fails the test.
            fail();
        } catch (Throwable t) {
            // The step's exception reaches the caller as the same instance, not wrapped.
            assertSame(erreur, t);
        }
        assertEquals(EtatUT.CORR, chaine.getEtat());
        assertTrue(journalContient(ligne));
    }

    @Test
    public void lesUnitesNullesOuAutresQuEtapeEtLeContexteNulSontRefuses() {
        ChaineBatch chaine = chaine();
        try {
            // A null unit is refused with an IllegalArgumentException whose message is also logged
            // at ERROR with no unit prefix.
            chaine.ajouterUT(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(journalContient("ERROR [" + e.getMessage() + "]"));
        }
        try {
            // A ChaineBatch is refused as a unit of another chain in the same way.
            chaine.ajouterUT(new ChaineBatch(ctx, "AUTRE", null));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(journalContient("ERROR [" + e.getMessage() + "]"));
        }
        try {
            // A null context is accepted by the constructor and refused only when executer runs,
            // with an IllegalStateException.
            new ChaineBatch(null, "SANS_CTX", null).executer();
            fail();
        } catch (IllegalStateException e) {
            // attendu
        }
    }
}
