INSERT INTO outside_ws.person (name, email) VALUES ('Ada', 'ada@example.com'), ('Linus', 'linus@example.com');
