/*
 * Holds one machine row: Machine and AssyStation can be set and read back, while MachineFamily can
 * only be set.
 */
package mellero.monish.spotwelding.com.mungiengineers.webservices.parameter;

/**
 * One machine of an assembly line, as GetAllAssyMachinesV1 lists it.
 */
public class MachineList {

    private String Machine;
    private String MachineFamily;
    private String AssyStation;

    public String getMachine() {
        return Machine;
    }

    public void setMachine(String machine) {
        Machine = machine;
    }

    public void setMachineFamily(String machineFamily) {
        MachineFamily = machineFamily;
    }

    public String getAssyStation() {
        return AssyStation;
    }

    public void setAssyStation(String assyStation) {
        AssyStation = assyStation;
    }
}
