package unnamed;

public class TeamMember {
}
