package unnamed;

public class MenuModel {
}
