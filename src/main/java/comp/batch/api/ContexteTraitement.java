package comp.batch.api;

import comp.batch.api.base.ContexteJournalisation;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Un contexte de traitement des unités.
 * <p>
 * Un contexte permet de partager et journaliser les variables d'un lot de traitement(s).
 * 
 */
public class ContexteTraitement {
    /** Les elements du contexte. */
    private Map<String, Object> elements = new HashMap<String, Object>();

    /**
     * Le journal de traitement.
     */
    private Logger log;

    /**
     * Les parametres du lot de traitement.
     */
    private Map<String, String> parametres;

    /**
     * Initialise le contexte.
     * 
     * @param log
     *            Le journal utilise.
     * @param parametres
     *            Les parametres utilises.
     */
    public ContexteTraitement(Logger log, Map<String, String> parametres) {
        // The logger may be null: every journaliser overload checks it, so a null logger turns
        // logging off without error.
        this.log = log;
        // The map is kept as given; getParametres throws NullPointerException if it is null.
        this.parametres = parametres;
    }

    /**
     * Renvoie l'element liee a la clef.
     * 
     * @param clef
     *            La clef.
     * @return L'element, peut etre <i>null</i>.
     */
    public Object getVariable(String clef) {
        // Null means either the key is absent or it is bound to null; the two cases cannot be told
        // apart here.
        return elements.get(clef);
    }

    /**
     * Renvoie le journal de traitement.
     * 
     * @return Le journal de traitement.
     */
    public Logger getLog() {
        return this.log;
    }

    /**
     * Renvoie le parametre a la clef.
     * 
     * @param clef
     *            La clef.
     * @return Le parametre, peut etre <i>null</i>.
     */
    public String getParametres(String clef) {
        return parametres.get(clef);
    }

    /**
     * Journalise les messages .
     * 
     * @param niveau
     *            Le niveau de journalisation.
     * @param messages
     *            Les messages a journaliser.
     * @see Niveau
     */
    public void journaliser(Niveau niveau, String... messages) {
        if (getLog() != null) {
            for (String m : messages) {
                // The prefix comes from the unit set on the current thread. For example, unit
                // BAT_LANCEMENT and message "x" give "[BAT_LANCEMENT][x]", and with no unit set,
                // just "[x]".
                if (ContexteJournalisation.get() != null) {
                    getLog().log(niveau.getLevel(), new StringBuilder("[").append(ContexteJournalisation.get().getId()).append("]")
                            .append("[").append(m).append("]").toString());
                } else {
                    getLog().log(niveau.getLevel(), new StringBuilder("[").append(m).append("]").toString());
                }
            }
        }
    }

    /**
     * Journalise le message .
     * 
     * @param niveau
     *            Le niveau de journalisation.
     * @param message
     *            Le message a journaliser.
     * @see Niveau
     */
    public void journaliser(Niveau niveau, String message) {
        if (getLog() != null) {
            if (ContexteJournalisation.get() != null) {
                getLog().log(niveau.getLevel(), new StringBuilder("[").append(ContexteJournalisation.get().getId()).append("]")
                        .append("[").append(message).append("]").toString());
            } else {
                getLog().log(niveau.getLevel(), new StringBuilder("[").append(message).append("]").toString());
            }
        }
    }

    /**
     * Journalise les messages de cause.
     * 
     * @param niveau
     *            Le niveau de journalisation.
     * @param message
     *            Le message a journaliser.
     * @param causes
     *            Les causes a journaliser noms des Throwable.
     * @see Niveau
     */
    public void journaliser(Niveau niveau, String message, Throwable... causes) {
        // The message is logged first, then each cause in turn with its stack trace, all at the
        // same level.
        journaliser(niveau, message);
        journaliser(niveau, causes);
    }

    /**
     * Journalise les messages de cause.
     * 
     * @param niveau
     *            Le niveau de journalisation.
     * @param causes
     *            Les causes a journaliser noms des Throwable.
     * @see Niveau
     */
    public void journaliser(Niveau niveau, Throwable... causes) {
        if (getLog() != null) {
            for (Throwable t : causes) {
                // The log text is the cause's own message, which can be null; a null element in
                // causes throws NullPointerException.
                getLog().log(niveau.getLevel(), t.getMessage(), t);
            }
        }
    }

    /**
     * Affecte la clef a l'element.
     * 
     * @param clef
     *            La clef.
     * @param element
     *            L'element.
     */
    public void putVariable(String clef, Object element) {
        elements.put(clef, element);
    }

    /**
     * Suspend le traitement.
     * 
     * @param message
     *            Le message a ajoute.
     */
    public void suspendre(String message) {
        // Always throws, so the caller never goes on past this call.
        throw new InterruptionTraitementException(message);
    }

    /**
     * Suspend le traitement.
     * 
     * @param message
     *            Le message a ajoute.
     * @param cause
     *            La cause de la suspension.
     */
    public void suspendre(String message, Throwable cause) {
        throw new InterruptionTraitementException(message, cause);
    }

    /**
     * Vide le contexte.
     */
    public void vider() {
        // Only the variables are cleared; the parameters and logger stay.
        this.elements.clear();
    }

    /**
     * Vide des variables du contexte.
     * 
     * @param clefs
     *            Les clefs a supprimer.
     */
    public void vider(String... clefs) {
        for (String clef : clefs) {
            this.elements.remove(clef);
        }
    }
}
