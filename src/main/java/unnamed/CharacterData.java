package unnamed;

public class CharacterData {
}
