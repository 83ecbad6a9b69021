import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device, the stunt car and its Wi-Fi camera, for trying the app on this machine.
 * It prints each control packet that reaches UDP 8895, serves the given image file as the camera's
 * original on TCP 8888, and sends each key typed on standard input (photo, record, start, stop) to
 * the app as a key packet. Run it with no build: java stubs/Device.java [image.jpg]
 */
public class Device {
    private static final String[] FLAGS = {"contraction", "voice", "", "auto", "rotate", "flipping", "knock", "bounce"};
    private static final List<String> KEYS = Arrays.asList("photo", "record", "start", "stop");
    private static volatile SocketAddress app;

    public static void main(String[] args) throws Exception {
        DatagramSocket control = new DatagramSocket(8895);
        if (args.length > 0) serveOriginal(Files.readAllBytes(Paths.get(args[0])));
        new Thread(() -> sendKeys(control)).start();
        System.out.println("car on UDP 8895; keys: " + KEYS);
        byte[] buffer = new byte[64];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            control.receive(packet);
            app = packet.getSocketAddress();
            if (packet.getLength() == 4) System.out.println(describe(buffer));
        }
    }

    static String describe(byte[] cmd) {
        StringBuilder text = new StringBuilder()
                .append("drive ").append(cmd[0] & 0x7F).append((cmd[0] & 0x80) != 0 ? " back" : " forward")
                .append(", steer ").append(cmd[1] >> 4 & 7).append((cmd[1] & 0x80) != 0 ? " left" : " right")
                .append(", trim ").append(cmd[2]).append(", flags:");
        for (int bit = 0; bit < 8; bit++) {
            if ((cmd[3] >> bit & 1) != 0) text.append(' ').append(FLAGS[bit]);
        }
        return text.toString();
    }

    /** Answers each capture command with 0xFF 0xFF, the length in 4 bytes high byte first, and the image. */
    static void serveOriginal(byte[] image) throws Exception {
        ServerSocket server = new ServerSocket(8888);
        new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    int length = in.read(new byte[64]);
                    System.out.println("capture command of " + length + " bytes; sending " + image.length + " bytes");
                    OutputStream out = socket.getOutputStream();
                    out.write(ByteBuffer.allocate(6).putShort((short) -1).putInt(image.length).array());
                    out.write(image);
                } catch (Exception e) {
                    System.out.println("capture failed: " + e);
                }
            }
        }).start();
        System.out.println("camera on TCP 8888");
    }

    /** Keys 2008 to 2011 in 4 bytes, high byte first, to where the control packets come from. */
    static void sendKeys(DatagramSocket control) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
            for (String line; (line = in.readLine()) != null; ) {
                int key = KEYS.indexOf(line.trim());
                if (key < 0 || app == null) {
                    System.out.println(key < 0 ? "keys: " + KEYS : "no app has sent a packet yet");
                    continue;
                }
                byte[] packet = ByteBuffer.allocate(4).putInt(2008 + key).array();
                control.send(new DatagramPacket(packet, 4, app));
            }
        } catch (Exception e) {
            System.out.println("keys stopped: " + e);
        }
    }
}
