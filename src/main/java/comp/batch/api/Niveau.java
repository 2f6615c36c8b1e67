package comp.batch.api;

import org.apache.log4j.Level;

/**
 * Rend le niveau de journalisation en objet.
 */
public class Niveau {
    /** Le niveau de l'objet. */
    private Level level;

    /** All. */
    public static final Niveau ALL = new Niveau(Level.ALL);
    /** Fatal. */
    public static final Niveau FATAL = new Niveau(Level.FATAL);
    /** Error. */
    public static final Niveau ERROR = new Niveau(Level.ERROR);
    /** Warning. */
    public static final Niveau WARN = new Niveau(Level.WARN);
    /** Info. */
    public static final Niveau INFO = new Niveau(Level.INFO);
    /** Debug. */
    public static final Niveau DEBUG = new Niveau(Level.DEBUG);
    /** Off. */
    public static final Niveau OFF = new Niveau(Level.OFF);
    /** Trace. */
    public static final Niveau TRACE = new Niveau(Level.TRACE);

    /**
     * Initialise le niveau.
     * 
     * @param level
     *            Le niveau de la classe.
     */
    public Niveau(Level level) {
        // Public, so any log4j Level can be wrapped besides the constants; the level is stored
        // without a null check and handed unchanged to Logger.log.
        this.level = level;
    }

    /**
     * Renvoie le niveau courant.
     * 
     * @return Le niveau courant.
     */
    public final Level getLevel() {
        return this.level;
    }

}
