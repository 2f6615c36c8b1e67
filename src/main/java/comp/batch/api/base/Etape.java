/*
 * A step whose three hooks do nothing and return OK. ChaineBatch accepts only Etape instances and
 * casts to this type to change state and handle events, so subclasses override these hooks to
 * supply the real work.
 */
package comp.batch.api.base;

import comp.batch.api.ContexteTraitement;
import comp.batch.api.EtatUT;
import comp.batch.api.ReturnCode;
import comp.batch.api.UniteDeTraitement;
import comp.batch.api.UniteTraitementException;

/**
 * Une etape d'une chaine de traitement.
 */
public class Etape extends UniteDeTraitementBase implements UniteDeTraitement {
    public Etape(String id, String description) {
        // Every step starts in INIT. ChaineBatch moves it to EXEC before calling its hooks.
        super(EtatUT.INIT, id, description);

    }

    /**
     * Cette graine de batch n'a rien a declencher.
     * 
     * @return ReturnCode.OK.
     */
    @Override
    public ReturnCode traiter(ContexteTraitement ctx) throws UniteTraitementException {
        return ReturnCode.OK;
    }

    @Override
    public ReturnCode preTraiter(ContexteTraitement ctx) throws UniteTraitementException {
        return ReturnCode.OK;
    }

    @Override
    public ReturnCode postTraiter(ContexteTraitement ctx) throws UniteTraitementException {
        return ReturnCode.OK;
    }
}
