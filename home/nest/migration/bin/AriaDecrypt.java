// Prints the ARIA-decrypted form of args[0] (a jdbc.password of sparrow.properties); used by bin/migrate.
public class AriaDecrypt {
	public static void main(String[] args) {
		System.out.print(com.dalrinex.sparrow.commons.util.aria.AriaUtil.decrypt(args[0]));
	}
}
