package comp.batch.api;

/**
 * L'information de retour d'execution.
 * <p>
 * Ce type represente la notion de code de retour dans un programme.
 * <p>
 * Elle permet de chainer a faible cout les tests.
 * <p>
 * En effet l'agregation de result peut s'avere complexe (OK and OK devient OK mais OK or OK devient aussi OK).
 * <p>
 * Ce type est en lecture seuls par nature (introspection de code de retour => on n'a pas le droit de changer le code de retour).
 * <p>
 * Les methodes rendent des objets pour permettre le chainage sur ReturnCode.OK.AND(valeur)...
 */
public enum ReturnCode {
    OK(true), KO(false);

    /** La valeur de retour. */
    private boolean valeur;

    /**
     * Initialise la valeur.
     * 
     * @param valeur
     *            La valeur.
     */
    ReturnCode(boolean valeur) {
        this.valeur = valeur;
    }

    /**
     * Renvoie la valeur.
     * 
     * @return Renvoie la valeur.
     */
    public boolean getValeur() {
        return valeur;
    }

    /**
     * Renvoie <i>ReturnCode.KO</i> si val est <i>ReturnCode.KO</i>, <code>this</code> sinon.
     * <p>
     * Regle :
     * - KO and KO: KO
     * - OK and KO: KO
     * 
     * @param val
     *            La valeur a logiquement <i>and</i>
     * @return KO si val = KO, <code>this</code> sinon.
     */
    public ReturnCode AND(ReturnCode val) {
        // OK.AND(OK)=OK, OK.AND(KO)=KO, KO.AND(OK)=KO. A null argument returns this.
        return (val == ReturnCode.KO) ? ReturnCode.KO : this;
    }

    /**
     * Renvoie <i>ReturnCode.OK</i> si val est <i>ReturnCode.OK</i>, <code>this</code> sinon.
     * <p>
     * Regle :
     * - KO or OK: OK
     * - OK or OK: OK
     * 
     * @param val
     *            La valeur a logiquement <i>or</i>
     * @return OK si val = OK, <code>this</code> sinon.
     */
    public ReturnCode OR(ReturnCode val) {
        // KO.OR(OK)=OK, KO.OR(KO)=KO, OK.OR(KO)=OK. A null argument returns this.
        return (val == ReturnCode.OK) ? ReturnCode.OK : this;
    }

    /**
     * Rend la valeur sous forme de chaine.
     * 
     * @return "true" ou "false".
     */
    @Override
    public String toString() {
        // Gives "true" or "false", not the constant name; use name() to get "OK" or "KO".
        return String.valueOf(valeur);
    }

}
