package selbedex.webflow.io.danevanderbilt.selbedex;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.UUID;

/** Players made on the real server by the game's own sign-up code, for the tests. */
final class Players {
    static final String PASSWORD = "secret-123";

    private Players() {}

    /** Signs a new player up (and in) and gives it the starter data through createUserData. */
    static ParseUser newPlayer() throws ParseException {
        String name = "player-" + UUID.randomUUID().toString().substring(0, 12);
        ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setPassword(PASSWORD);
        user.setEmail(name + "@example.com");
        user.signUp();
        new AccountSetup().createUserData(user, false);
        Await.until(() -> count("CPU", name) == 8 && count("GPU", name) == 8
                && count("RAM", name) == 8 && count("Racks", name) == 2);
        return user;
    }

    /** A CPU in the player's tray (rack 0, position 0), saved as the CPU store saves one. */
    static ParseObject boughtCpu(String username, double speed, int cores) throws ParseException {
        ParseObject cpu = new ParseObject("CPU");
        cpu.put("createdBy", username);
        cpu.put("rack", 0);
        cpu.put("position", 0);
        cpu.put("speed", speed);
        cpu.put("number_of_cores", cores);
        cpu.save();
        return cpu;
    }

    static int count(String className, String username) throws ParseException {
        return ParseQuery.getQuery(className).whereEqualTo("createdBy", username).count();
    }

    static ParseObject userData(String username) throws ParseException {
        return ParseQuery.getQuery("User_Data").whereEqualTo("createdBy", username).getFirst();
    }
}
