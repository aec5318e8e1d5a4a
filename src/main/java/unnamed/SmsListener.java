package unnamed;

public class SmsListener {
}
