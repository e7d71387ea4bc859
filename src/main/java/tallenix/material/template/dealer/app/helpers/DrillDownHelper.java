/*
 * Holds a flag and three strings passed to the constructor, each exposed through a getter and
 * setter pair. No logic or validation runs, so values, including null, are stored and returned
 * exactly as given, and a setter replaces the constructor's value for later reads.
 */
package tallenix.material.template.dealer.app.helpers;

public class DrillDownHelper {

    private boolean bOnlyHasChooseParam;
    private String sChosenParam, sChooseParam;
    private String sFragTAG;



    /**
     * Arguments map by position: the flag, then the chosen value, the choose value and the
     * fragment tag.
     */
    public DrillDownHelper(boolean bHas, String sChosen, String sChoose, String sFrag){
        this.bOnlyHasChooseParam = bHas;
        this.sChosenParam = sChosen;
        this.sChooseParam = sChoose;
        this.sFragTAG = sFrag;
    }

    public boolean isbOnlyHasChooseParam() {
        return bOnlyHasChooseParam;
    }

    public void setbOnlyHasChooseParam(boolean bOnlyHasChooseParam) {
        this.bOnlyHasChooseParam = bOnlyHasChooseParam;
    }

    public String getsChosenParam() {
        return sChosenParam;
    }

    public void setsChosenParam(String sChosenParam) {
        this.sChosenParam = sChosenParam;
    }

    public String getsChooseParam() {
        return sChooseParam;
    }

    public void setsChooseParam(String sChooseParam) {
        this.sChooseParam = sChooseParam;
    }

    public String getsFragTAG() {
        return sFragTAG;
    }

    public void setsFragTAG(String sFragTAG) {
        this.sFragTAG = sFragTAG;
    }
}
