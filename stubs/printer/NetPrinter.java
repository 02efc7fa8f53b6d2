/*
 * Stand-in for a network printer (raw TCP, as printers serve on port 9100): the device that
 * EthernetPort talks to. It appends every byte it receives to a file, answers the real-time status
 * request DLE EOT n (10 04 n) with the status byte it was started with, and answers the process ID
 * request GS ( H 06 00 30 30 d1 d2 d3 d4 with its echo 37 22 d1 d2 d3 d4 00.
 *
 * Usage: java stubs/printer/NetPrinter.java [port=9100] [file=printer.bin] [status byte, hex=12]
 * It listens on 127.0.0.1 only.
 */

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetPrinter {
    private static final byte[] ID_REQUEST = {0x1D, 0x28, 0x48, 0x06, 0x00, 0x30, 0x30};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        File file = new File(args.length > 1 ? args[1] : "printer.bin");
        int status = args.length > 2 ? Integer.parseInt(args[2], 16) : 0x12;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on 127.0.0.1:" + port + ", writing to " + file.getAbsolutePath());
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client, file, status)).start();
        }
    }

    private static void serve(Socket client, File file, int status) {
        byte[] last = new byte[ID_REQUEST.length + 4];
        try (Socket socket = client; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                synchronized (NetPrinter.class) {
                    try (FileOutputStream printed = new FileOutputStream(file, true)) {
                        printed.write(buffer, 0, n);
                    }
                }
                for (int i = 0; i < n; i++) {
                    System.arraycopy(last, 1, last, 0, last.length - 1);
                    last[last.length - 1] = buffer[i];
                    int end = last.length;
                    if (last[end - 3] == 0x10 && last[end - 2] == 0x04 && last[end - 1] >= 1 && last[end - 1] <= 4) {
                        out.write(status);
                    } else if (startsWithIdRequest(last)) {
                        out.write(new byte[]{0x37, 0x22, last[end - 4], last[end - 3], last[end - 2], last[end - 1], 0x00});
                    }
                }
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("connection error: " + e.getMessage());
        }
        System.out.println("connection closed");
    }

    private static boolean startsWithIdRequest(byte[] last) {
        for (int i = 0; i < ID_REQUEST.length; i++) {
            if (last[i] != ID_REQUEST[i]) {
                return false;
            }
        }
        return true;
    }
}
