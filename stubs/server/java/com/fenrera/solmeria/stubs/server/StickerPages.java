// Stand-in for the chat service's sticker pages, which are not in the tree: each sticker set an account owns
// (StoreService) is announced to its sessions at sign-on as a blob page (Wire.STICKER_PAGE -> SocketConnection
// .sendBroadcast -> BlobPageManager), and the image hosts (UrlConfig.blobHosts, WebServer) serve the blobs by id as
// common/proto/BlobProtos reads them: a set's blob id gives its page (each sticker's image and the set's name), a
// sticker's id its image alone. Ids as StoreService's stickerSetJson names them. The images are placeholders made
// here: a small PNG of one colour, its hue from the id.
package com.fenrera.solmeria.stubs.server;

import com.fenrera.solmeria.stubs.solmerianet.Wire;
import com.google.protobuf.CodedOutputStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class StickerPages {

    /** Stickers in each set, and the side of their images in pixels. */
    static final int STICKERS = 4;
    static final int SIZE = 8;

    private StickerPages() {
    }

    static void register() {
        for (String density : new String[]{"/dpi160", "/dpi240", "/dpi320", "/dpi400"})
            WebServer.BLOBS.put(density, (server, id) -> blob(server.store, id));
    }

    /** The pages of the sets the account owns (priority 0: fetched when the client has no page for it yet). */
    static List<Wire.Out> pages(StoreService store, ChatServer.Account account) {
        List<Wire.Out> pages = new ArrayList<>();
        synchronized (store) {
            for (long set : store.wallet(account).stickerSets)
                pages.add(Wire.out(Wire.STICKER_PAGE).writeInt(0).writeInt((int) set).writeLong(set).writeString("")
                        .writeString("").writeString("").writeLong(0));
        }
        return pages;
    }

    /** BlobMessage: 4 a set's page (BlobPayload: 1 chunks, 2 description), 1 one image (BlobData: 1 bytes). */
    private static byte[] blob(StoreService store, long id) throws IOException {
        StoreService.Item set;
        StoreService.Item stickerSet;
        synchronized (store) {
            set = store.stickerSets.get(id);
            stickerSet = store.stickerSets.get(id / 100);
        }
        if (set != null) {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            CodedOutputStream page = CodedOutputStream.newInstance(payload);
            for (int i = 1; i <= STICKERS; i++)
                page.writeByteArray(1, chunk(set.id * 100 + i));
            page.writeString(2, set.name);
            page.flush();
            return message(4, payload.toByteArray());
        }
        if (stickerSet != null && id % 100 >= 1 && id % 100 <= STICKERS)
            return message(1, message(1, png(id)));
        return null;
    }

    /** BlobChunk: 1 the image's id, 2 its bytes. */
    private static byte[] chunk(long imageId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeInt64(1, imageId);
        out.writeByteArray(2, png(imageId));
        out.flush();
        return bytes.toByteArray();
    }

    /** A message of one bytes field. */
    static byte[] message(int field, byte[] value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeByteArray(field, value);
        out.flush();
        return bytes.toByteArray();
    }

    private static byte[] png(long id) throws IOException {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id % 12) / 12f, 0.6f, 0.9f);
        for (int y = 0; y < SIZE; y++)
            for (int x = 0; x < SIZE; x++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
