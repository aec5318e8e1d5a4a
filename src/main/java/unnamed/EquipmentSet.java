package unnamed;

public class EquipmentSet {
}
