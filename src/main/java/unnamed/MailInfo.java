package unnamed;

public class MailInfo {
}
